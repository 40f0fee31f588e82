package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 60: asks for the project's clone code; the answer's body is the code
 * (ProjectCloneCodeResponse). Body "projectId".
 */
public final class GetProjectCloneCodeAction extends ProjectServerAction {

    public GetProjectCloneCodeAction(int projectId) {
        super((short) 60, projectId);
        setFields();
    }
}
