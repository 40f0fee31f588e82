package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

/**
 * One pin of a multi-pin widget, data stream or tile, with its own value range, range mapping,
 * label and last value. In JSON it is an element of "pins".
 */
public class SplitPin {

    private int pin = Pin.EMPTY_INDEX;
    private PinType pinType;
    private boolean pwmMode;
    private boolean rangeMappingOn;
    private float min;
    private float max = 255;
    private String value;
    private String label;

    public SplitPin() {
    }

    public SplitPin(SplitPin other) {
        this.pin = other.pin;
        this.pinType = other.pinType;
        this.pwmMode = other.pwmMode;
        this.rangeMappingOn = other.rangeMappingOn;
        this.min = other.min;
        this.max = other.max;
        this.value = other.value;
        this.label = other.label;
    }

    public static boolean isEmpty(SplitPin splitPin) {
        return splitPin == null || splitPin.pinType == null || splitPin.pin < 0;
    }

    public static boolean isNotEmpty(SplitPin splitPin) {
        return !isEmpty(splitPin);
    }

    /**
     * The pin as a Pin, or null when none is set.
     */
    public Pin getPin() {
        if (isEmpty(this)) {
            return null;
        }
        Pin result = new Pin(pin, pinType);
        result.setPWM(pwmMode);
        return result;
    }

    /**
     * Null or an empty pin clears the pin.
     */
    public void setPin(Pin pin) {
        if (Pin.isEmpty(pin)) {
            this.pin = Pin.EMPTY_INDEX;
            this.pinType = null;
            this.pwmMode = false;
        } else {
            this.pin = pin.getIndex();
            this.pinType = pin.getType();
            this.pwmMode = pin.isPWM();
        }
    }

    /**
     * Takes the pin, value and, for ranged widgets, the range of a one-pin widget.
     */
    public void setPin(OnePinWidget widget) {
        this.pin = widget.getPinIndex();
        this.pinType = widget.getPinType();
        this.pwmMode = widget.isPWMMode();
        this.rangeMappingOn = widget.isRangeMappingOn();
        if (widget instanceof RangedOnePinWidget) {
            this.min = ((RangedOnePinWidget) widget).getMin();
            this.max = ((RangedOnePinWidget) widget).getMax();
        }
        this.value = widget.getValue();
    }

    /**
     * The pin picked in the editor; the last value is dropped when the pin changes.
     */
    public void setUiPin(Pin pin) {
        if (Pin.isEmpty(pin) || pin.getIndex() != this.pin || pin.getType() != pinType) {
            value = null;
        }
        setPin(pin);
    }

    public int getPinIndex() {
        return pin;
    }

    public void setPinIndex(int pinIndex) {
        this.pin = pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public boolean isPWMMode() {
        return pwmMode;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSamePin(PinType pinType, int pinIndex) {
        return this.pinType == pinType && this.pin == pinIndex;
    }
}
