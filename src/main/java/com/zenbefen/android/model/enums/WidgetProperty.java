package com.zenbefen.android.model.enums;

/**
 * Widget properties the hardware may change with the setProperty command. The label is the name
 * used on the wire and shown in pickers.
 */
public enum WidgetProperty {

    LABEL("label"),
    COLOR("color"),
    ON_LABEL("onLabel"),
    OFF_LABEL("offLabel"),
    LABELS("labels"),
    MIN("min"),
    MAX("max"),
    IS_ON_PLAY("isOnPlay"),
    URL("url"),
    URLS("urls"),
    STEP("step"),
    VALUE_FORMATTING("valueFormatting"),
    SUFFIX("suffix"),
    MAXIMUM_FRACTION_DIGITS("maximumFractionDigits"),
    OPACITY("opacity"),
    SCALE("scale"),
    ROTATION("rotation");

    public final String label;

    WidgetProperty(String label) {
        this.label = label;
    }
}
