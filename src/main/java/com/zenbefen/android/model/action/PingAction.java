/*
 * Builds a server action with code 6 that sets no action string.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class PingAction extends ServerAction {

    public PingAction() {
        super((byte) 6);
    }

}
