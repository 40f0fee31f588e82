/*
 * Builds a server action with code 2 whose action string is the login, a space and the password
 * hash.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class LoginAction extends ServerAction {

    public LoginAction(String login, String passwordHash) {
        super((byte) 2);
        setActionString(login + ' ' + passwordHash);
    }

}
