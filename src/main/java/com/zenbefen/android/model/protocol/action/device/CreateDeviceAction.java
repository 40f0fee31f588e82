package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Command 42: creates a device in the project. Body "projectId\0deviceJson"; the server answers
 * the stored device, with its id and token (DeviceResponse).
 */
public final class CreateDeviceAction extends ProjectServerAction {

    public CreateDeviceAction(int projectId, Device device) {
        super((short) 42, projectId);
        setFields(GsonFactory.getGson().toJson(device));
    }
}
