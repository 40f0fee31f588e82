package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * The device's time zone id, e.g. "Europe/Kiev".
 */
public class TimeZoneMetaField extends AbstractTextMetaField {

    public TimeZoneMetaField() {
        super(MetaFieldType.Tz);
    }
}
