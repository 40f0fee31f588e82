package com.zenbefen.android.model.auth;

/**
 * The account the app signs in with and the server it talks to. The password is kept as the
 * hash sent to the server.
 */
public class User {

    public String login;
    public String password;
    public boolean logged;
    public String server;
    public int port;
    /** Set after a Facebook sign-in. */
    public String facebook;
    /** The host the server sent the user to, if any; it takes the place of server. */
    public String geoServer;
    /** For an account that only sees one shared project: that project; -1 otherwise. */
    public int sharedProjectId = -1;

    public User(String login, String password, boolean logged, String server, int port) {
        this.login = login;
        this.password = password;
        this.logged = logged;
        this.server = server;
        this.port = port;
    }

    public boolean isNotLogged() {
        return !logged || login == null;
    }

    public boolean isShared() {
        return sharedProjectId >= 0;
    }

    /**
     * The host of the user's server.
     */
    public String getUserServerUrl() {
        return geoServer != null && !geoServer.isEmpty() ? geoServer : server;
    }
}
