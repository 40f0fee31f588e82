package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a CreateDeviceAction (command 42): the device as the server stored it, or an error
 * code with none.
 */
public class DeviceResponse extends ServerResponse {

    private final Device device;

    public DeviceResponse(int messageId, short code, Device device) {
        super(messageId, code, (short) 42);
        this.device = device;
    }

    public Device getObjectBody() {
        return device;
    }
}
