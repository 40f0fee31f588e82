/*
 * Holds a server-pushed notification under command 55, with the code fixed at 200. The project id
 * goes to the base response; title and message stay here.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A notification pushed by the server (command 55, body "projectId\0title\0message").
 */
public class NotificationResponse extends ServerResponse {

    private final String title;

    private final String message;

    public NotificationResponse(int messageId, int projectId, String title, String message) {
        super(messageId, (short) 200, (short) 55);
        setProjectId(projectId);
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
