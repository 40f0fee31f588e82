/*
 * Models a widget tied to a single pin of its target. pinType and pin identify that pin, pwmMode
 * and the range fields describe how it is driven, and value holds the last reading. Binding goes
 * through setPin and unbinding through reset, and incoming values are taken only by the
 * pin-matching setValue. copy and clear extend the base versions so that pin and value state
 * follow the widget.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * A widget bound to one hardware pin of its target. The JSON keys are "pinType", "pin"
 * (index, -1 for none), "pwmMode", "rangeMappingOn", "min", "max" and "value".
 */
public abstract class OnePinWidget extends TargetWidget {

    protected PinType pinType;

    /**
     * -1 means no pin; isPinEmpty treats any negative index as unbound.
     */
    protected int pin = -1;

    protected boolean pwmMode;

    protected boolean rangeMappingOn;

    protected float min;

    protected float max;

    protected String value;

    /**
     * Min and max start from the type's defaults; with a null type both stay 0.
     */
    protected OnePinWidget(WidgetType type) {
        super(type);
        if (type != null) {
            min = type.getDefaultMinValue(null);
            max = type.getDefaultMaxValue(null);
        }
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public int getPinIndex() {
        return pin;
    }

    public void setPinIndex(int pinIndex) {
        this.pin = pinIndex;
    }

    public boolean isPWMMode() {
        return pwmMode;
    }

    public void setPWMMode(boolean pwmMode) {
        this.pwmMode = pwmMode;
    }

    public boolean isPwmMode() {
        return pwmMode;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    /**
     * Takes type, index and PWM flag of the given board pin; null unbinds the widget.
     */
    public void setPin(Pin pin) {
        // An empty pin goes through reset, which also drops the value. A real pin replaces type,
        // index and PWM flag but keeps the current value.
        if (Pin.isEmpty(pin)) {
            reset();
        } else {
            this.pinType = pin.getType();
            this.pin = pin.getIndex();
            this.pwmMode = pin.isPWM();
        }
    }

    /**
     * Sets the three fields as given without checking them, so an index of -1 or a null type
     * leaves the widget unbound yet keeps its value.
     */
    public void setPin(int pinIndex, PinType pinType, boolean pwmMode) {
        this.pin = pinIndex;
        this.pinType = pinType;
        this.pwmMode = pwmMode;
    }

    public boolean isPinEmpty() {
        return pinType == null || pin < 0;
    }

    public boolean isPinNotEmpty() {
        return !isPinEmpty();
    }

    /**
     * True if this widget is bound to the given pin.
     */
    public boolean isSamePin(PinType pinType, int pinIndex) {
        return this.pinType == pinType && this.pin == pinIndex;
    }

    /**
     * Unbinds the pin and drops the value.
     */
    public void reset() {
        pinType = null;
        pin = -1;
        pwmMode = false;
        value = null;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean immediately) {
        // deviceId and immediately are ignored. For example, a widget bound to index 5 of some
        // type refuses a value for index 6 of that type and returns false.
        if (isSamePin(pinType, pinIndex)) {
            this.value = value;
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        value = null;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof OnePinWidget) {
            OnePinWidget other = (OnePinWidget) widget;
            pinType = other.pinType;
            pin = other.pin;
            pwmMode = other.pwmMode;
            rangeMappingOn = other.rangeMappingOn;
            min = other.min;
            max = other.max;
            value = other.value;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // A bound pin counts as a change even when there is no label.
        return isPinNotEmpty() || super.isChanged(project);
    }
}
