package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to GetShareTokenAction (28) or RefreshShareTokenAction (29): the share token, or null
 * with the error code.
 */
public class ShareTokenResponse extends ServerResponse {

    private final String token;

    public ShareTokenResponse(int messageId, short code, short actionId, String token) {
        super(messageId, code, actionId);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
