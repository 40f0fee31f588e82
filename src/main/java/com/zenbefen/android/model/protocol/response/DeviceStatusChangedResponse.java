package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Pushed by the server when a device of a project comes online or goes offline.
 */
public class DeviceStatusChangedResponse extends ServerResponse {

    private final int deviceId;

    private final boolean online;

    public DeviceStatusChangedResponse(int messageId, short actionId, int projectId, int deviceId, boolean online) {
        super(messageId, (short) 200, actionId);
        setProjectId(projectId);
        this.deviceId = deviceId;
        this.online = online;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }
}
