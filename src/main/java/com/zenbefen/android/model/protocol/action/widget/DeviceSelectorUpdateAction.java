package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 20 (hardware): a device selector now points at another device, so the widgets that
 * target the selector follow it. Body "projectId\0deviceSelectorId\0deviceId".
 */
public final class DeviceSelectorUpdateAction extends ProjectServerAction {

    private final int deviceSelectorId;

    private final int deviceId;

    public DeviceSelectorUpdateAction(int projectId, int deviceSelectorId, int deviceId) {
        super((short) 20, projectId);
        this.deviceSelectorId = deviceSelectorId;
        this.deviceId = deviceId;
        setFields(deviceSelectorId, deviceId);
    }

    public int getDeviceSelectorId() {
        return deviceSelectorId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
