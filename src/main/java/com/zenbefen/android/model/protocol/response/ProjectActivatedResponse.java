package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * The project was activated (command 7), by this session or another one of the same account.
 */
public class ProjectActivatedResponse extends ServerResponse {

    public ProjectActivatedResponse(int messageId, short code, int projectId) {
        super(messageId, code, (short) 7);
        setProjectId(projectId);
    }
}
