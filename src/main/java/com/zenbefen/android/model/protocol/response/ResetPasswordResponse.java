package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a ResetPasswordAction (command 81); the type tells which step it answers (0 link
 * mailed, 2 password set).
 */
public class ResetPasswordResponse extends ServerResponse {

    private final int type;

    public ResetPasswordResponse(int messageId, short code, int type) {
        super(messageId, code, (short) 81);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
