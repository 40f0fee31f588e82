/*
 * Holds the Twitter account linked to this widget as a token, a secret and a username, and clears
 * all three before the project is exported.
 */
package com.zenbefen.android.model.widget.notifications;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Twitter widget: lets the hardware tweet through the connected account.
 */
public class Twitter extends NoPinWidget {

    private String token;

    private String secret;

    private String username;

    public Twitter() {
        super(WidgetType.TWITTER);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The account must not go into an exported app.
     */
    @Override
    public void prepareForExport() {
        // The base export step runs first; then the three account fields are set to null, so the
        // exported copy carries no account.
        super.prepareForExport();
        token = null;
        secret = null;
        username = null;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Copying from another Twitter widget does take the whole account, unlike export.
        if (widget instanceof Twitter) {
            Twitter other = (Twitter) widget;
            token = other.token;
            secret = other.secret;
            username = other.username;
        }
    }
}
