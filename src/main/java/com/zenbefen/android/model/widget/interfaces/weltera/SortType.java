package com.zenbefen.android.model.widget.interfaces.weltera;

/**
 * The order the tiles are shown in: by device name or by template name.
 */
public enum SortType {
    DEVICE_NAME_ASC, DEVICE_NAME_DESC, TEMPLATE_NAME_ASC, TEMPLATE_NAME_DESC
}
