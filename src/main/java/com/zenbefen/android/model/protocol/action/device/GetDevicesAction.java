package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 45: asks for the project's devices (tokens and online status). Body "projectId".
 */
public final class GetDevicesAction extends ProjectServerAction {

    public GetDevicesAction(int projectId) {
        super((short) 45, projectId);
        setFields();
    }
}
