package handlers;

import com.zenbefen.android.model.ServerAction;

/**
 * Where a dashboard widget sends what the user does with it: server actions (e.g. a
 * WriteValueAction for a control's new value) and widget-specific actions for the screen.
 */
public interface ActionSender {

    void sendAction(ServerAction serverAction);

    void onWidgetAction(int widgetId, Object actionData);
}
