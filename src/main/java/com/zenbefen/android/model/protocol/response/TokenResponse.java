package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a RefreshTokenAction (command 9): the new token is the body, or an error code.
 */
public class TokenResponse extends ServerResponse {

    public TokenResponse(int messageId, short code, String token) {
        super(messageId, code, (short) 9);
        setBody(token);
    }
}
