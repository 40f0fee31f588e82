// Stand-in for the Facebook SDK's social sign-in: nobody is ever signed in through it here.
package com.facebook.login;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private boolean loggedIn;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        loggedIn = false;
    }

}
