/*
 * Groups the styles of the widget settings screens. Gson fills each field from the matching object
 * in the theme's widgetSettings section. A field is null when the theme has no object for it.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.themes.styles.settings.EventorSettingsStyle;
import com.zenbefen.android.themes.styles.settings.ImageSettingsStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.themes.styles.settings.LCDSettingsStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.themes.styles.settings.RGBSettingsStyle;
import com.zenbefen.android.themes.styles.settings.TwitterSettingsStyle;

/**
 * The widget settings screens.
 */
public class WidgetSettings {

    public Body body;
    public ButtonStyle button;
    public InputField inputField;
    /**
     * Plain, pin and range inputs share the InputField type, so they differ only by the values the
     * theme gives each of them.
     */
    public InputField inputPinField;
    public InputField inputRangeField;
    public Picker picker;
    public EventorSettingsStyle eventor;
    public ImageSettingsStyle image;
    public LCDSettingsStyle lcd;
    public RGBSettingsStyle rgb;
    /**
     * The terminal settings reuse the Body type of the general body.
     */
    public Body terminal;
    public TwitterSettingsStyle twitter;
}
