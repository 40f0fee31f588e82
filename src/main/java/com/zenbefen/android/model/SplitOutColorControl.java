/*
 * Holds a set of split pins for an output color control, built with PinMode.OUT, and exposes them
 * by index through the additional-pin methods that override ColorControl. Each SplitPin keeps its
 * own min, max, range-mapping flag, pin and value. Every indexed method first calls
 * checkPinIndexArgument, so a bad index throws IllegalArgumentException before the list is read.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.ArrayList;

public class SplitOutColorControl extends ColorControl {

    /**
     * One SplitPin per additional pin, created by the constructor; its size is the bound for every
     * index check.
     */
    ArrayList<SplitPin> pins;
    /**
     * Not serialized; the constructor sets it to the list size, while getAdditionalPinsCount reports
     * the live list size.
     */
    transient int pinsCount;

    public SplitOutColorControl(WidgetType type, int pinsCount) {
        super(type, PinMode.OUT);
        // A negative pinsCount makes the ArrayList constructor throw IllegalArgumentException;
        // zero leaves an empty list, so every indexed call then throws.
        this.pins = new ArrayList<>(pinsCount);
        // Each SplitPin is created up front, so the indexed getters never meet a missing element.
        for (int i = 0; i < pinsCount; ++i) {
            pins.add(new SplitPin());
        }
        this.pinsCount = pinsCount;
    }

    /**
     * Valid indices run from 0 to pins.size() - 1; with two pins, index 2 or -1 throws.
     */
    private void checkPinIndexArgument(int index) {
        if (index < 0 || index >= pins.size()) {
            throw new IllegalArgumentException("index should be within number of the pins for this control");
        }
    }

    public int getPinMin(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getMin();
    }

    public void setPinMin(int index, int min) {
        checkPinIndexArgument(index);
        pins.get(index).setMin(min);
    }

    public int getPinMax(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getMax();
    }

    public void setPinMax(int index, int max) {
        checkPinIndexArgument(index);
        pins.get(index).setMax(max);
    }

    public boolean isPinRangeMappingOn(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).isRangeMappingOn();
    }

    public void setPinRangeMappingOn(int index, boolean pinRangeMappingOn) {
        checkPinIndexArgument(index);
        pins.get(index).setRangeMappingOn(pinRangeMappingOn);
    }


    /**
     * Returns the list element itself, so changes made through it show up in the other accessors
     * for the same index.
     */
    public SplitPin getSplitPin(int index) {
        checkPinIndexArgument(index);
        return pins.get(index);
    }

    /**
     * Reports the live list size, the same bound checkPinIndexArgument uses.
     */
    @Override
    public int getAdditionalPinsCount() {
        return pins.size();
    }

    /**
     * Returns the Pin wrapped by the SplitPin at this index; getSplitPin gives access to its min,
     * max and mapping settings.
     */
    @Override
    public Pin getAdditionalPin(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getPin();
    }

    @Override
    public void setAdditionalPin(int index, Pin pin) {
        checkPinIndexArgument(index);
        pins.get(index).setPin(pin);
    }

    @Override
    public String getAdditionalPinValue(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getValue();
    }

    @Override
    public void setAdditionalPinValue(int index, String value) {
        checkPinIndexArgument(index);
        pins.get(index).setValue(value);
    }

    @Override
    public int getAdditionalPinIndex(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getIndex();
    }

    @Override
    public PinType getAdditionalPinType(int index) {
        checkPinIndexArgument(index);
        return pins.get(index).getPinType();
    }
}
