package com.zenbefen.android.model;

/**
 * The server the app is set to talk to; isDefault when it is the built-in one.
 */
public final class ServerHolder {

    public final String host;
    public final int port;
    public final boolean isDefault;

    public ServerHolder(String host, int port, boolean isDefault) {
        this.host = host;
        this.port = port;
        this.isDefault = isDefault;
    }
}
