/*
 * Holds an Eventor widget's list of rules for its target device and checks that a board has every
 * pin those rules name. check walks each rule's trigger pin and the pins of its SetPin and
 * SetProperty actions, and stops at the first pin the board lacks.
 */
package com.zenbefen.android.model.widget.other.eventor;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetProperty;

import java.util.ArrayList;

/**
 * Eventor widget: a list of rules the server runs for the target device.
 */
public class Eventor extends TargetWidget {

    private ArrayList<Rule> rules = new ArrayList<>();

    public Eventor() {
        super(WidgetType.EVENTOR);
    }

    public ArrayList<Rule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rule> rules) {
        this.rules = rules;
    }

    /**
     * True if every pin the rules use exists on the given board.
     */
    public boolean check(HardwareModel model) {
        for (Rule rule : rules) {
            if (!hasPin(model, rule.triggerPin)) {
                return false;
            }
            // A rule with a null action list is judged by its trigger pin alone.
            if (rule.actions == null) {
                continue;
            }
            for (BaseAction action : rule.actions) {
                // Action types other than SetPin and SetProperty contribute a null pin.
                SplitPin pin = action instanceof SetPin ? ((SetPin) action).pin
                        : action instanceof SetProperty ? ((SetProperty) action).pin : null;
                if (!hasPin(model, pin)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasPin(HardwareModel model, SplitPin pin) {
        // An empty pin counts as present, so a rule whose trigger pin is empty passes. A set pin
        // must be found on the board model.
        return SplitPin.isEmpty(pin) || model.getPin(pin) != null;
    }

    @Override
    public boolean isChanged(Project project) {
        // Any rule counts as a change even when the base fields report none.
        return !rules.isEmpty() || super.isChanged(project);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Eventor) {
            // The list is new, but it holds the same Rule objects as the source.
            rules = new ArrayList<>(((Eventor) widget).rules);
        }
    }
}
