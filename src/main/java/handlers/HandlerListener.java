package handlers;

import app.widget.factory.WidgetAnimations;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * For an exported app's dashboard, which is never edited: long presses go to the widgets instead
 * of starting a drag.
 */
public final class HandlerListener implements WidgetHandlerFactory.Listener {

    @Override
    public void onHandlerCreated(WidgetType widgetType, WidgetAnimations handler) {
        handler.setLongClickable(true);
    }
}
