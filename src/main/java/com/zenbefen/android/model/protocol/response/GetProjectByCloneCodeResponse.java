package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a GetProjectByCloneCodeAction (command 61): the cloned project, or null with the
 * error code.
 */
public class GetProjectByCloneCodeResponse extends ServerResponse {

    private final Project project;

    public GetProjectByCloneCodeResponse(int messageId, short code, Project project) {
        super(messageId, code, (short) 61);
        this.project = project;
    }

    public Project getObjectBody() {
        return project;
    }
}
