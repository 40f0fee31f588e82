package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 4: asks for the whole profile; the answer's body is the profile JSON. No body.
 */
public final class LoadProfileAction extends ServerAction {

    public LoadProfileAction() {
        super((short) 4);
    }
}
