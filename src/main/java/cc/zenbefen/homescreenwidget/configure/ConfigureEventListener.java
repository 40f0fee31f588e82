package cc.zenbefen.homescreenwidget.configure;

import com.zenbefen.android.model.enums.WidgetType;

import app.widget.factory.WidgetAnimations;

import handlers.WidgetHandlerFactory;

/**
 * Used by the home-screen widget picker: its dashboard only shows widgets to choose from, so no
 * widget takes long presses for itself; a tap picks the widget.
 */
final class ConfigureEventListener implements WidgetHandlerFactory.Listener {

    @Override
    public void onHandlerCreated(WidgetType widgetType, WidgetAnimations handler) {
        handler.setLongClickable(false);
    }
}
