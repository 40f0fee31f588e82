/*
 * The Text kind, also what MetaFieldType.find returns for unknown names.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * Free text.
 */
public class TextMetaField extends AbstractTextMetaField {

    public TextMetaField() {
        super(MetaFieldType.Text);
    }
}
