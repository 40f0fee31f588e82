package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Sends a push notification to the project's phones.
 */
public class Notify extends BaseMessageAction {

    public Notify() {
        super(ActionType.NOTIFY);
    }
}
