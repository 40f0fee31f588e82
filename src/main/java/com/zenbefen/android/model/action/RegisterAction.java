/*
 * Builds a server action with code 1 whose action string is the login, a space and the password;
 * both values are also kept in fields for the getters.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class RegisterAction extends ServerAction {

    private String login;
    private String password;

    public RegisterAction(String login, String password) {
        super((byte) 1);
        this.login = login;
        this.password = password;
        setActionString(login + ' ' + password);
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

}
