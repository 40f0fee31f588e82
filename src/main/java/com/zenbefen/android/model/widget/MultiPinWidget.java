/*
 * Models a widget that drives an array of SplitPin slots on one target, each slot holding its pin
 * binding, min/max range, mapping flag and last value. Index-based accessors address a slot
 * directly, while findPin and the pin-based setValue locate slots by pin type and index. The array
 * is sized in the constructor and replaced only by copy, which then takes the source's length.
 * Slot 0 also serves as the widget's single value for the plain getValue and setValue.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * A widget with several pins on one target, kept under the JSON key "pins".
 */
public abstract class MultiPinWidget extends TargetWidget {

    protected SplitPin[] pins;

    /**
     * True when each pin is set on its own; false when one virtual pin carries all values.
     */
    protected boolean split = true;

    /**
     * A negative count throws NegativeArraySizeException. Each slot starts with the type's default
     * range; with a null type the range stays as SplitPin builds it.
     */
    protected MultiPinWidget(WidgetType type, int pinsCount) {
        super(type);
        pins = new SplitPin[pinsCount];
        for (int i = 0; i < pinsCount; i++) {
            pins[i] = new SplitPin();
            if (type != null) {
                pins[i].setMin(type.getDefaultMinValue(null));
                pins[i].setMax(type.getDefaultMaxValue(null));
            }
        }
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public int getPinsCount() {
        return pins.length;
    }

    public SplitPin[] getPins() {
        return pins;
    }

    public SplitPin getPin(int index) {
        return pins[index];
    }

    /**
     * Unbinding a slot also drops its value, so a stale reading is not kept for a pin the slot no
     * longer uses.
     */
    public void setPin(int index, Pin pin) {
        pins[index].setPin(pin);
        if (pin == null) {
            pins[index].setValue(null);
        }
    }

    public PinType getPinType(int index) {
        return pins[index].getPinType();
    }

    public int getPinIndex(int index) {
        return pins[index].getPinIndex();
    }

    public boolean isPinEmpty(int index) {
        return SplitPin.isEmpty(pins[index]);
    }

    public boolean isPinNotEmpty(int index) {
        return !isPinEmpty(index);
    }

    /**
     * Returns true for a zero-length array too, and false as soon as one slot holds a pin.
     */
    public boolean isPinsEmpty() {
        for (int i = 0; i < pins.length; i++) {
            if (!isPinEmpty(i)) {
                return false;
            }
        }
        return true;
    }

    public float getPinMin(int index) {
        return pins[index].getMin();
    }

    public void setPinMin(int index, float min) {
        pins[index].setMin(min);
    }

    public float getPinMax(int index) {
        return pins[index].getMax();
    }

    public void setPinMax(int index, float max) {
        pins[index].setMax(max);
    }

    public boolean isRangeMappingOn(int index) {
        return pins[index].isRangeMappingOn();
    }

    public void setRangeMappingOn(int index, boolean on) {
        pins[index].setRangeMappingOn(on);
    }

    public String getValue(int index) {
        return pins[index].getValue();
    }

    public void setValue(int index, String value) {
        pins[index].setValue(value);
    }

    /**
     * Index in pins of the pin with this type and index, or -1.
     */
    public int findPin(PinType pinType, int pinIndex) {
        // Returns the first match only; with two slots on the same pin, the second is never
        // reported here, while setValue(deviceId, ...) updates both.
        for (int i = 0; i < pins.length; i++) {
            if (pins[i].getPinType() == pinType && pins[i].getPinIndex() == pinIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getValue() {
        return pins.length == 0 ? null : pins[0].getValue();
    }

    @Override
    public void setValue(String value) {
        if (pins.length != 0) {
            pins[0].setValue(value);
        }
    }

    @Override
    public boolean setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean immediately) {
        // Every slot on the matching pin takes the value, since the loop does not stop at the
        // first hit; deviceId and immediately are not used here.
        boolean found = false;
        for (SplitPin pin : pins) {
            if (pin.getPinType() == pinType && pin.getPinIndex() == pinIndex) {
                pin.setValue(value);
                found = true;
            }
        }
        return found;
    }

    @Override
    public void clear() {
        super.clear();
        for (SplitPin pin : pins) {
            pin.setValue(null);
        }
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof MultiPinWidget) {
            split = ((MultiPinWidget) widget).split;
            SplitPin[] other = ((MultiPinWidget) widget).pins;
            // A new array of new SplitPin objects is built from the source's slots, so the two
            // widgets do not share the array, and the slot count follows the source.
            pins = new SplitPin[other.length];
            for (int i = 0; i < other.length; i++) {
                pins[i] = new SplitPin(other[i]);
            }
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Any bound slot counts as a change even when there is no label.
        return !isPinsEmpty() || super.isChanged(project);
    }
}
