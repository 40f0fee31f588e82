/*
 * Builds a server action with code 4 that sets no action string.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class LoadProfileAction extends ServerAction {

    public LoadProfileAction() {
        super((byte) 4);
    }

}
