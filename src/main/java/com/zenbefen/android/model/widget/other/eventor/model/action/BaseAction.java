package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * One thing a rule does when it fires.
 */
public abstract class BaseAction {

    public ActionType type;

    protected BaseAction(ActionType type) {
        this.type = type;
    }

    /**
     * True once the action has all it needs to run.
     */
    public abstract boolean isValid();
}
