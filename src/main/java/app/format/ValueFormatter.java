/*
 * Turns a raw pin value string into display text for value widgets. formatLabel puts the formatted
 * value into every pin placeholder of a widget's format string, or strips the placeholders when
 * there is no value or no bound pin. formatPinValue returns HIGH or LOW for digital pins and
 * otherwise uses formatValue. formatValue parses the value, maps it from a source range onto the
 * widget's min and max when range mapping is on, and prints floats with a fraction pattern taken
 * from the placeholder.
 */
package app.format;

import android.text.TextUtils;

import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

import app.mapping.WidgetInfoStorage.WidgetInfo;
import app.util.FormatUtils;
import app.util.PinPatterns;

public final class ValueFormatter {

    public static String formatLabel(LabeledValueDisplay labeledValueDisplay, String stringValue, WidgetInfo mapping) {
        String formatting = labeledValueDisplay.getValueFormatting();
        // A null or empty format falls back to the bare placeholder, so the label is just the
        // value.
        if (TextUtils.isEmpty(formatting)) {
            formatting = "/pin/";
        }

        // The value is put in only when it is non-empty and the widget is bound to a pin, meaning
        // the index is zero or more and the type is set.
        boolean digitalBehavior = !TextUtils.isEmpty(stringValue) && labeledValueDisplay.getPinIndex() >= 0
                && labeledValueDisplay.getPinType() != null;

        if (digitalBehavior) {
            if (labeledValueDisplay.getPinType() == PinType.DIGITAL) {
                // As in formatPinValue, a digital value shows HIGH only for "1".
                stringValue = ("1".equals(stringValue)) ? "HIGH" : "LOW";
            }

            Matcher matcher = PinPatterns.anyPinPattern().matcher(formatting);
            if (matcher.find()) {
                // The fraction pattern comes from the first placeholder found, and replaceAll then
                // writes that same value into every placeholder. quoteReplacement keeps a $ or a
                // backslash in the value from being read as a group reference.
                String pinPattern = FormatUtils.getFractionPattern(matcher.group());
                String formattedValue = formatValue(labeledValueDisplay, stringValue,
                        labeledValueDisplay.getMin(), labeledValueDisplay.getMax(), mapping, pinPattern, labeledValueDisplay.isRangeMappingOn());
                formatting = matcher.replaceAll(Matcher.quoteReplacement(formattedValue));
            }
        } else {
            Matcher matcher = PinPatterns.anyPinPattern().matcher(formatting);
            if (matcher.find()) {
                // With no value or no bound pin, the placeholders are removed and the surrounding
                // whitespace is trimmed.
                formatting = matcher.replaceAll("");
                formatting = formatting.trim();
            }
        }

        return formatting;
    }

    private static String formatValue(OnePinWidget widget,
                                      String value, float newMin, float newMax, WidgetInfo mapping,
                                      String pattern, boolean rangeMappingOn) {
        PinType pinType = widget.getPinType();

        String result;
        Value parsedValue = Value.obtain(value, pinType);
        if (parsedValue.isLong()) {
            long mappedLong = parsedValue.getLong();

            if (rangeMappingOn) {
                if (pinType == PinType.ANALOG || pinType == PinType.VIRTUAL) {
                    // Analog values map from the range in mapping, virtual values from the fixed
                    // range -9999 to 9999; other pin types keep their value.
                    int oldMin = (pinType == PinType.ANALOG) ? mapping.rangeMin : -9999;
                    int oldMax = (pinType == PinType.ANALOG) ? mapping.rangeMax : 9999;

                    if (oldMax != oldMin) {
                        // Linear mapping: with analog range 0 to 1023 and widget range 0 to 100, a
                        // value of 512 gives 512*100/1023 ≈ 50.05, which the cast turns into 50. A
                        // zero-width source range gives newMin instead of dividing by zero.
                        mappedLong = (long) ((mappedLong - oldMin) * (newMax - newMin) / (oldMax - oldMin) + newMin);
                    } else {
                        mappedLong = (long) newMin;
                    }
                }
            }
            result = String.valueOf(mappedLong);
        } else if (parsedValue.isFloat()) {
            float mappedInt = parsedValue.getFloat();

            if (rangeMappingOn) {
                if (pinType == PinType.ANALOG || pinType == PinType.VIRTUAL) {
                    float oldMin = (pinType == PinType.ANALOG) ? mapping.rangeMin : -9999.0F;
                    float oldMax = (pinType == PinType.ANALOG) ? mapping.rangeMax : 9999.0F;

                    if (oldMax != oldMin) {
                        mappedInt = newMin + (mappedInt - oldMin) * (newMax - newMin) / (oldMax - oldMin);
                    } else {
                        mappedInt = newMin;
                    }
                }
            }

            // Without a pattern, the float prints in Java's default form, with any comma turned
            // into a dot.
            if (pattern == null) {
                result = String.valueOf(mappedInt);
                if (result.contains(",")) {
                    result = result.replaceAll(",", ".");
                }
            } else {
                // A pattern of "#." means no fraction digits, so the value is rounded to a whole
                // number.
                if ("#.".equals(pattern)) {
                    result = String.valueOf(Math.round(mappedInt));
                } else {
                    DecimalFormat decimalFormat = FormatUtils.createDecimalFormat();
                    // Fraction digits are the characters after the dot; for "#.##" that is 4 - 1 -
                    // 1 = 2, so the value prints with exactly two fraction digits.
                    int diff = pattern.length() - pattern.indexOf('.') - 1;
                    decimalFormat.setMinimumFractionDigits(diff);
                    decimalFormat.setMaximumFractionDigits(diff);
                    result = decimalFormat.format(mappedInt);
                }
            }
        } else {
            // Values that are neither long nor float are shown in their string form.
            result = parsedValue.toString();
        }
        // The parsed Value is released once its text has been taken.
        parsedValue.release();

        return result;
    }

    /**
     * Formats a pin value for display.
     * For Digital pins - HIGH will be set in case of "1" value, in all other cases - LOW.
     *
     * @param widget    Display Widget that containing value
     * @param value     hardware value
     * @param mapping   hardware value range that server has
     * @return formatted value
     */
    public static String formatPinValue(ValueDisplay widget, String value, WidgetInfo mapping) {
        PinType pinType = widget.getPinType();
        boolean digitalBehavior = !TextUtils.isEmpty(value) && pinType != null && widget.getPinIndex() >= 0;
        if (digitalBehavior) {
            if (pinType == PinType.DIGITAL) {
                return ("1".equals(value)) ? "HIGH" : "LOW";
            } else {
                return formatValue(widget, value, widget.getMin(), widget.getMax(), mapping, null, widget.isRangeMappingOn());
            }
        }
        // Values from unbound widgets, and empty or null values, are returned unchanged.
        return value;
    }

}
