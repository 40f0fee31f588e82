package com.zenbefen.android.model.enums;

/**
 * The sections of the widget box.
 */
public enum WidgetGroup {
    CONTROLLERS,
    DISPLAYS,
    NOTIFICATIONS,
    INTERFACE,
    SENSORS,
    OTHER
}
