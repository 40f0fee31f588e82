/*
 * Sends the app id unchanged as the whole body, with no project id in front, and keeps it readable
 * through getAppId.
 */
package com.zenbefen.android.model.protocol.action.app;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 58: deletes the app. Body "appId".
 */
public final class DeleteAppAction extends ServerAction {

    private final String appId;

    public DeleteAppAction(String appId) {
        super((short) 58);
        this.appId = appId;
        setBody(appId);
    }

    public String getAppId() {
        return appId;
    }
}
