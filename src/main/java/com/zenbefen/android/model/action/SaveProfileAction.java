package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

/**
 * Builds a server action with code 3 that sets no action string itself; the public override of
 * setActionString only delegates to the superclass, so callers supply the body.
 */
public final class SaveProfileAction extends ServerAction {

    public SaveProfileAction() {
        super((byte) 3);
    }

    @Override
    public void setActionString(String actionString) {
        super.setActionString(actionString);
    }

}
