package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 7: activates the project (the server starts routing its hardware messages to this session). Body "projectId".
 */
public final class ActivateAction extends ProjectServerAction {

    public ActivateAction(int projectId) {
        super((short) 7, projectId);
        setFields();
    }
}
