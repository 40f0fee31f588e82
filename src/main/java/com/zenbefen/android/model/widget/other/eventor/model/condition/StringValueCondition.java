/*
 * Text test of a pin value: exact, case-sensitive equality with value, inverted for STR_NOT_EQUAL.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * Compares the pin value as text: STR_EQUAL or STR_NOT_EQUAL.
 */
public class StringValueCondition extends BaseCondition {

    public String value;

    public StringValueCondition() {
        super(ConditionType.STR_EQUAL);
    }

    public StringValueCondition(ConditionType type) {
        super(type);
    }

    @Override
    public boolean isEmpty() {
        return value == null || value.isEmpty();
    }

    @Override
    public boolean matches(String pinValue) {
        // A null value never equals anything, so STR_NOT_EQUAL then matches every pin value, null
        // included.
        boolean equal = value != null && value.equals(pinValue);
        return type == ConditionType.STR_NOT_EQUAL ? !equal : equal;
    }
}
