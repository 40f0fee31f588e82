package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a CreateAppAction (command 57): the created app, or null with the error code.
 */
public class AppResponse extends ServerResponse {

    private final App app;

    public AppResponse(int messageId, short code, App app) {
        super(messageId, code, (short) 57);
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
