package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 39: hands a scanned device token (or Wi-Fi name) to a project of an exported app.
 * Body "projectId\0token". A failed reply carries the project id and the token back.
 */
public final class AssignTokenAction extends ProjectServerAction {

    public AssignTokenAction(int projectId, String token) {
        super((short) 39, projectId);
        setFields(token);
    }
}
