package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * The name the user gave the device.
 */
public class DeviceNameMetaField extends AbstractTextMetaField {

    public DeviceNameMetaField() {
        super(MetaFieldType.DeviceName);
    }
}
