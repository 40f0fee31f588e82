package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Posts a tweet through the project's Twitter widget.
 */
public class Twit extends BaseMessageAction {

    public Twit() {
        super(ActionType.TWIT);
    }
}
