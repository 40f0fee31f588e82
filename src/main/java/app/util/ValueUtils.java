package app.util;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

import java.text.DecimalFormat;

/**
 * Pin values as display widgets show them. With range mapping on, an analog value is mapped from
 * the board's analog range and a PWM value from its PWM range to the widget's min..max.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static float getFloatProgress(HardwareModel model, RangedOnePinWidget widget, float value) {
        if (model == null || !widget.isRangeMappingOn()) {
            return value;
        }
        float from;
        float to;
        if (widget.getPinType() == PinType.ANALOG) {
            from = model.getArMin();
            to = model.getArMax();
        } else if (widget.isPwmMode()) {
            from = model.getPwmMin();
            to = model.getPwmMax();
        } else {
            return value;
        }
        if (to == from) {
            return widget.getMin();
        }
        return widget.getMin() + (value - from) * (widget.getMax() - widget.getMin()) / (to - from);
    }

    public static float getLongProgress(HardwareModel model, RangedOnePinWidget widget, long value) {
        return getFloatProgress(model, widget, value);
    }

    /** The (mapped) value; whole numbers that are not mapped keep their digits. */
    public static String formatValue(HardwareModel model, RangedOnePinWidget widget, Value value, DecimalFormat format) {
        if (value.isFloat()) {
            return format.format(getFloatProgress(model, widget, value.getFloat()));
        } else if (value.isLong()) {
            float mapped = getLongProgress(model, widget, value.getLong());
            if (mapped == (float) value.getLong()) {
                return String.valueOf(value.getLong());
            }
            return format.format(mapped);
        }
        return value.toString();
    }

    /** A value of an LCD pin: fractions in the given format, whole numbers and text as sent. */
    public static String formatPinValue(HardwareModel model, Pin pin, Value value, DecimalFormat format) {
        if (value.isFloat()) {
            return format.format(value.getFloat());
        } else if (value.isLong()) {
            return String.valueOf(value.getLong());
        }
        return value.toString();
    }
}
