package com.zenbefen.android.model.protocol.action.app;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 51: copies the parent project's widgets onto the faces of the apps built from it. Body
 * "projectId".
 */
public final class UpdateFacesAction extends ProjectServerAction {

    public UpdateFacesAction(int projectId) {
        super((short) 51, projectId);
        setFields();
    }
}
