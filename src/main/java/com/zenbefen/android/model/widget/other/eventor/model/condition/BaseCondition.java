package com.zenbefen.android.model.widget.other.eventor.model.condition;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * The test a rule applies to the new value of its trigger pin.
 */
public abstract class BaseCondition {

    public ConditionType type;

    protected BaseCondition(ConditionType type) {
        this.type = type;
    }

    /**
     * True while the condition still lacks the value it compares with.
     */
    public abstract boolean isEmpty();

    /**
     * True if the new pin value satisfies the condition.
     */
    public abstract boolean matches(String value);
}
