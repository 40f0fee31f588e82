package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 2: signs in; answered 200, or 3 when the account is unknown. Body "login\0passwordHash". Always sent first on a fresh connection.
 */
public final class LoginAction extends ServerAction {

    private final String login;

    private final String passwordHash;

    public LoginAction(String login, String passwordHash) {
        super((short) 2);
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
