package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Sends a mail through the project's mail widget; the message is the body.
 */
public class Mail extends BaseMessageAction {

    public String subject;

    public Mail() {
        super(ActionType.MAIL);
    }
}
