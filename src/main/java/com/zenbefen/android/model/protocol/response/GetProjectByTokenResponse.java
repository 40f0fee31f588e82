package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a GetProjectByTokenAction: the project a device token belongs to, or null with the
 * error code.
 */
public class GetProjectByTokenResponse extends ServerResponse {

    private final Project project;

    public GetProjectByTokenResponse(int messageId, short code, short actionId, Project project) {
        super(messageId, code, actionId);
        this.project = project;
    }

    public Project getObjectBody() {
        return project;
    }
}
