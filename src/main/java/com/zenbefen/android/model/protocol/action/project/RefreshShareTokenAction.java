package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 29: replaces the project's share token, so the old one no longer opens it. Body
 * "projectId"; the answer carries the new token.
 */
public final class RefreshShareTokenAction extends ProjectServerAction {

    public RefreshShareTokenAction(int projectId) {
        super((short) 29, projectId);
        setFields();
    }
}
