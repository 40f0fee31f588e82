package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 62: asks the server to send the project's current pin values again. Body "projectId".
 */
public final class SyncAction extends ProjectServerAction {

    public SyncAction(int projectId) {
        super((short) 62, projectId);
        setFields();
    }
}
