/*
 * A numeric metadata item carrying its own bounds alongside the value.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * A number within [min, max].
 */
public class NumberMetaField extends MetaField {

    private double min;
    private double max;
    private double value;

    public NumberMetaField() {
        super(MetaFieldType.Number);
    }

    public double getValue() {
        return value;
    }

    @Override
    public void copy(MetaField other) {
        // Only value is taken over; min and max keep this field's own bounds, and the copied value
        // is not checked against them.
        if (other instanceof NumberMetaField) {
            value = ((NumberMetaField) other).value;
        }
    }
}
