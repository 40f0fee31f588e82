package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Sets a property of the widgets on a virtual pin, as the hardware's setProperty does.
 */
public class SetProperty extends BaseAction {

    public SplitPin pin;

    public WidgetProperty property;

    public String value;

    public SetProperty() {
        super(ActionType.SET_PROP);
    }

    @Override
    public boolean isValid() {
        return SplitPin.isNotEmpty(pin) && property != null && value != null && !value.isEmpty();
    }
}
