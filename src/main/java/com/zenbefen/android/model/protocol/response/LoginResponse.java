package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a login (command 2): 200 signed in, 3 unknown account, 5 wrong password.
 */
public class LoginResponse extends ServerResponse {

    public LoginResponse(int messageId, short code) {
        super(messageId, code, (short) 2);
    }
}
