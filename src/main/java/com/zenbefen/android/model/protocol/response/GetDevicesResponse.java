package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a GetDevicesAction: the project's devices (with their tokens and status), or an
 * error code with none.
 */
public class GetDevicesResponse extends ServerResponse {

    private final Device[] devices;

    public GetDevicesResponse(int messageId, short code, int projectId, Device[] devices) {
        super(messageId, code, (short) 45);
        setProjectId(projectId);
        this.devices = devices;
    }

    public Device[] getDevices() {
        return devices;
    }
}
