package com.zenbefen.android.model.widget.other.eventor.model.enums;

import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.Mail;
import com.zenbefen.android.model.widget.other.eventor.model.action.Notify;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetProperty;
import com.zenbefen.android.model.widget.other.eventor.model.action.Twit;

/**
 * What a rule does; the name is the "type" value of an action in JSON.
 */
public enum ActionType {

    SETPIN(SetPin.class),
    SET_PROP(SetProperty.class),
    NOTIFY(Notify.class),
    TWIT(Twit.class),
    MAIL(Mail.class);

    private final Class<? extends BaseAction> actionClass;

    ActionType(Class<? extends BaseAction> actionClass) {
        this.actionClass = actionClass;
    }

    public Class<? extends BaseAction> getActionClass() {
        return actionClass;
    }

    /**
     * A new empty action of this type.
     */
    public BaseAction create() {
        try {
            return actionClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * By name; null for an unknown one.
     */
    public static ActionType find(String name) {
        for (ActionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
