/*
 * Numeric test of a pin value: the text is parsed as a double, compared with value by
 * Double.compare, and the sign of the result is read according to the type.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * Compares the pin value as a number: GT, GTE, LT, LTE, EQ or NEQ.
 */
public class DoubleValueCondition extends BaseCondition {

    public Double value;

    public DoubleValueCondition() {
        super(ConditionType.EQ);
    }

    public DoubleValueCondition(ConditionType type) {
        super(type);
    }

    @Override
    public boolean isEmpty() {
        return value == null;
    }

    @Override
    public boolean matches(String pinValue) {
        // A condition with no value, or a missing pin value, never matches whatever the type, so
        // NEQ gives false here too.
        if (value == null || pinValue == null) {
            return false;
        }
        double v;
        try {
            v = Double.parseDouble(pinValue);
        } catch (NumberFormatException e) {
            return false;
        }
        int compare = Double.compare(v, value);
        // With value 25.0 and pin text "25.5", compare is positive, so GT, GTE and NEQ hold while
        // LT, LTE and EQ do not.
        switch (type) {
            case GT:
                return compare > 0;
            case GTE:
                return compare >= 0;
            case LT:
                return compare < 0;
            case LTE:
                return compare <= 0;
            case NEQ:
                return compare != 0;
            // Every other type, EQ included, lands here and tests equality.
            default:
                return compare == 0;
        }
    }
}
