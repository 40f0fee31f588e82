package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 1: creates an account; answered 200, or 4 when it exists. Body "login\0passwordHash". Always sent first on a fresh connection.
 */
public final class RegisterAction extends ServerAction {

    private final String login;

    private final String passwordHash;

    public RegisterAction(String login, String passwordHash) {
        super((short) 1);
        this.login = login;
        this.passwordHash = passwordHash;
        setBody(login + '\0' + passwordHash);
    }

    public String getLogin() {
        return login;
    }

    public String getPasswordHash() {
        return passwordHash;
    }
}
