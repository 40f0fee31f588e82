/*
 * Ties each metadata kind to the MetaField subclass that represents it, so a reader can turn the
 * JSON "type" string into a class through find and then getMetafieldClass.
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

/**
 * Kinds of device metadata; the name is the "type" value in JSON.
 */
public enum MetaFieldType {

    Text(TextMetaField.class),
    Number(NumberMetaField.class),
    Tz(TimeZoneMetaField.class),
    DeviceName(DeviceNameMetaField.class);

    private final Class<? extends MetaField> metafieldClass;

    MetaFieldType(Class<? extends MetaField> metafieldClass) {
        this.metafieldClass = metafieldClass;
    }

    /**
     * Unknown or missing types are read as Text.
     */
    public static MetaFieldType find(String name) {
        // The match is exact and case-sensitive against the constant name. "Tz" finds Tz, while
        // "tz" or null falls through to Text, because name().equals(null) is false.
        for (MetaFieldType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return Text;
    }

    public Class<? extends MetaField> getMetafieldClass() {
        return metafieldClass;
    }
}
