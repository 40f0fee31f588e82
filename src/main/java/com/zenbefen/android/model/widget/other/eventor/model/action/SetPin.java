package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Writes a value to a pin: ON writes the pin's high value, OFF its low value, CUSTOM the value
 * the user typed.
 */
public class SetPin extends BaseAction {

    public SplitPin pin;

    public String value;

    public SetPinActionType setPinType;

    public SetPin() {
        this(SetPinActionType.CUSTOM);
    }

    public SetPin(SetPinActionType setPinType) {
        super(ActionType.SETPIN);
        this.setPinType = setPinType;
    }

    @Override
    public boolean isValid() {
        return SplitPin.isNotEmpty(pin) && (setPinType != SetPinActionType.CUSTOM
                || (value != null && !value.isEmpty()));
    }

    public enum SetPinActionType {
        ON, OFF, CUSTOM
    }
}
