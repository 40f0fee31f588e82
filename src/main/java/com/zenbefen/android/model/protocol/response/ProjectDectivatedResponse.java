package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * The project was deactivated (command 8), by this session or another one of the same account.
 */
public class ProjectDectivatedResponse extends ServerResponse {

    public ProjectDectivatedResponse(int messageId, short code, int projectId) {
        super(messageId, code, (short) 8);
        setProjectId(projectId);
    }
}
