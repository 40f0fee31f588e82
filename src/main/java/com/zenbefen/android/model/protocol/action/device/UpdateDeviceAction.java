/*
 * Serializes the device with the shared Gson instance, and setFields puts that JSON after the
 * project id, separated by NUL.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Command 43: stores a changed device. Body "projectId\0deviceJson".
 */
public final class UpdateDeviceAction extends ProjectServerAction {

    public UpdateDeviceAction(int projectId, Device device) {
        super((short) 43, projectId);
        setFields(GsonFactory.getGson().toJson(device));
    }
}
