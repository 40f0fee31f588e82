package com.zenbefen.android.widget.dashboard;

/**
 * A button of a widget's own action menu was pressed (e.g. a SuperGraph's fullscreen or a tiles
 * widget's sort); the screen gets it through ActionSender.onWidgetAction with the widget id.
 */
public final class WidgetActionEvent {

    private final int actionId;

    public WidgetActionEvent(int actionId) {
        this.actionId = actionId;
    }

    /** The view id of the pressed button. */
    public int getActionId() {
        return actionId;
    }
}
