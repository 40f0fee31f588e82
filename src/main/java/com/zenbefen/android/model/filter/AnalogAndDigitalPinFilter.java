package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

/**
 * The board's physical pins: everything but virtual pins.
 */
public class AnalogAndDigitalPinFilter extends PinFilter {

    @Override
    public boolean accept(Pin pin) {
        return pin.getType() == PinType.ANALOG || pin.getType() == PinType.DIGITAL;
    }
}
