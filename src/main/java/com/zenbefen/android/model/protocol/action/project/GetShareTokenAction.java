package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 28: asks for the project's share token (made on first request). Body "projectId".
 */
public final class GetShareTokenAction extends ProjectServerAction {

    public GetShareTokenAction(int projectId) {
        super((short) 28, projectId);
        setFields();
    }
}
