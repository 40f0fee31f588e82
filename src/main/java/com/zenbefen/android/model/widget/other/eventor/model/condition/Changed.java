package com.zenbefen.android.model.widget.other.eventor.model.condition;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * Fires on every new value of the trigger pin.
 */
public class Changed extends BaseCondition {

    public Changed() {
        super(ConditionType.CHANGED);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean matches(String value) {
        return true;
    }
}
