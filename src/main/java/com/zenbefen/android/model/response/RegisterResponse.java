/*
 * Passes its action and message ids to ServerResponse and defines no other state.
 */
package com.zenbefen.android.model.response;

import com.zenbefen.android.model.ServerResponse;

public final class RegisterResponse extends ServerResponse {
    public RegisterResponse(char actionId, char messageId) {
        super(actionId, messageId);
    }
}
