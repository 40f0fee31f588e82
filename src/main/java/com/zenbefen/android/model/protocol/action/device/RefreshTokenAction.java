package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 9: gives a device a new token. Body "projectId\0deviceId"; the server answers the new
 * token (TokenResponse).
 */
public final class RefreshTokenAction extends ProjectServerAction {

    public RefreshTokenAction(int projectId, int deviceId) {
        super((short) 9, projectId);
        setFields(deviceId);
    }
}
