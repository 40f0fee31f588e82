/*
 * Builds command 19 messages that set one widget property on one device of a project. Only the
 * static factory creates them, and the getters return the values that went into the body.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 19: sets a widget property (label, color, URL, ...) for one device of a project, the
 * way a device does with setProperty. Body "projectId-deviceId\0property\0value".
 */
public final class SetWidgetPropertyAction extends ProjectServerAction {

    private final int deviceId;

    private final WidgetProperty property;

    private final String value;

    private SetWidgetPropertyAction(int projectId, int deviceId, WidgetProperty property, String value) {
        super((short) 19, projectId);
        this.deviceId = deviceId;
        this.property = property;
        this.value = value;
        // The body is written here rather than through setFields because the project and device
        // ids share one field joined by '-'; for project 5 and device 2 it starts "5-2", then NUL,
        // the property's label, NUL and the value.
        setBody(String.valueOf(projectId) + '-' + deviceId + '\0' + property.label + '\0' + value);
    }

    /**
     * This is the only way to create the action, since the constructor is private; it passes its
     * arguments through unchanged.
     */
    public static SetWidgetPropertyAction newPropertyChangeAction(int projectId, int deviceId,
                                                                  WidgetProperty property, String value) {
        return new SetWidgetPropertyAction(projectId, deviceId, property, value);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public WidgetProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
