package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * An action that sends a text: notification, tweet or mail.
 */
public abstract class BaseMessageAction extends BaseAction {

    public String message;

    protected BaseMessageAction(ActionType type) {
        super(type);
    }

    @Override
    public boolean isValid() {
        return message != null && !message.isEmpty();
    }
}
