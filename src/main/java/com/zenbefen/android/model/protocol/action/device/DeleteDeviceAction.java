package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 44: deletes a device of the project. Body "projectId\0deviceId".
 */
public final class DeleteDeviceAction extends ProjectServerAction {

    public DeleteDeviceAction(int projectId, int deviceId) {
        super((short) 44, projectId);
        setFields(deviceId);
    }
}
