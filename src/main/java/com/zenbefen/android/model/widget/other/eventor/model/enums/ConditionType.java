/*
 * Maps each comparison name to the condition class that evaluates it. create builds an empty
 * condition of that class that carries this exact type, and find turns a JSON name back into a
 * constant.
 */
package com.zenbefen.android.model.widget.other.eventor.model.enums;

import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Changed;
import com.zenbefen.android.model.widget.other.eventor.model.condition.DoubleValueCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringValueCondition;

/**
 * How a rule compares the trigger pin value; the name is the "type" value in JSON.
 */
public enum ConditionType {

    /**
     * The six numeric types share one class, which tells them apart by the type stored in it.
     */
    GT(DoubleValueCondition.class),
    GTE(DoubleValueCondition.class),
    LT(DoubleValueCondition.class),
    LTE(DoubleValueCondition.class),
    EQ(DoubleValueCondition.class),
    NEQ(DoubleValueCondition.class),
    STR_EQUAL(StringValueCondition.class),
    STR_NOT_EQUAL(StringValueCondition.class),
    CHANGED(Changed.class);

    private final Class<? extends BaseCondition> conditionClass;

    ConditionType(Class<? extends BaseCondition> conditionClass) {
        this.conditionClass = conditionClass;
    }

    public Class<? extends BaseCondition> getConditionClass() {
        return conditionClass;
    }

    /**
     * A new condition of this type without a value.
     */
    public BaseCondition create() {
        // Passing this keeps the exact comparison: GTE.create() yields a DoubleValueCondition
        // whose type is GTE, not the EQ its no-argument constructor would set.
        if (conditionClass == DoubleValueCondition.class) {
            return new DoubleValueCondition(this);
        } else if (conditionClass == StringValueCondition.class) {
            return new StringValueCondition(this);
        }
        return new Changed();
    }

    /**
     * By name; null for an unknown one.
     */
    public static ConditionType find(String name) {
        // Exact, case-sensitive match on the constant name, so "gt" or a null name finds nothing
        // and returns null.
        for (ConditionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
