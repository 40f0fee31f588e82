package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 81: password reset, sent without login. Type 0 mails a reset link (body "0\0email"),
 * type 2 sets the new password with the mailed token (body "2\0email\0token\0passwordHash").
 */
public final class ResetPasswordAction extends ServerAction {

    private final int type;

    private ResetPasswordAction(int type, String body) {
        super((short) 81);
        this.type = type;
        setBody(body);
    }

    public static ResetPasswordAction sendEmail(String email) {
        return new ResetPasswordAction(0, "0\0" + email);
    }

    public static ResetPasswordAction reset(String email, String token, String passwordHash) {
        return new ResetPasswordAction(2, "2\0" + email + '\0' + token + '\0' + passwordHash);
    }

    public int getType() {
        return type;
    }
}
