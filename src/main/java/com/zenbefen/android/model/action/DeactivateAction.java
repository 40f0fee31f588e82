/*
 * Builds a server action with code 8 that sets no action string and carries an optional tag, which
 * stays null until setTag is called.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class DeactivateAction extends ServerAction {

    public static final String EXIT = "exit";

    private String tag;

    public DeactivateAction() {
        super((byte) 8);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
