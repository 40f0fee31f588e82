/*
 * Shared base for the text-valued kinds, which differ only in the type they pass up.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * A metadata item holding text.
 */
public abstract class AbstractTextMetaField extends MetaField {

    protected String value;

    protected AbstractTextMetaField(MetaFieldType type) {
        super(type);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void copy(MetaField other) {
        // Any text kind can copy from any other, e.g. a TextMetaField into a TimeZoneMetaField; a
        // null or NumberMetaField argument leaves value unchanged.
        if (other instanceof AbstractTextMetaField) {
            value = ((AbstractTextMetaField) other).value;
        }
    }
}
