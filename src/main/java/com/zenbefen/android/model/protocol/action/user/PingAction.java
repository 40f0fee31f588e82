package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 6: keeps the connection alive. No body.
 */
public final class PingAction extends ServerAction {

    public PingAction() {
        super((short) 6);
    }

    public static PingAction obtain() {
        return new PingAction();
    }
}
