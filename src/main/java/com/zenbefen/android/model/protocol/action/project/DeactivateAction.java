/*
 * Calls setFields with no fields, so the body holds only the project id.
 */
package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 8: deactivates the project. Body "projectId".
 */
public final class DeactivateAction extends ProjectServerAction {

    public DeactivateAction(int projectId) {
        super((short) 8, projectId);
        setFields();
    }
}
