/*
 * Adds nothing to ServerResponse beyond passing the action and message ids to it.
 */
package com.zenbefen.android.model.response;

import com.zenbefen.android.model.ServerResponse;

public final class LoginResponse extends ServerResponse {
    public LoginResponse(char actionId, char messageId) {
        super(actionId, messageId);
    }
}
