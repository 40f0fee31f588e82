package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a GetProjectCloneCodeAction (command 60): the project's clone code, or null with the
 * error code.
 */
public class ProjectCloneCodeResponse extends ServerResponse {

    private final String token;

    public ProjectCloneCodeResponse(int messageId, short code, int projectId, String token) {
        super(messageId, code, (short) 60);
        setProjectId(projectId);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
