package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 63: asks for the project that a device token belongs to (GetProjectByTokenResponse).
 * Body is the token.
 */
public final class GetProjectByTokenAction extends ServerAction {

    public GetProjectByTokenAction(String token) {
        super((short) 63);
        setBody(token);
    }
}
