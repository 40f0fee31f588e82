/*
 * Exposes the inherited ServerResponse body as the token and keeps no field of its own.
 */
package com.zenbefen.android.model.response;

import com.zenbefen.android.model.ServerResponse;

public final class TokenResponse extends ServerResponse {
    public TokenResponse(char actionId, char messageId) {
        super(actionId, messageId);
    }

    public String getToken() {
        return super.getBody();
    }

}
