/*
 * Builds the view handler for a dashboard widget of a given type and prepares it before returning
 * it. createHandler first asks WidgetFactory.create and falls back to the built-in switch only
 * when that returns null. It then sets long-click from the shared dragEnabled flag and finally
 * hands the handler to each listener in registration order. Because listeners run last, they can
 * change what the factory set, as HandlerListener does when it makes every handler long-clickable.
 */
package handlers;

import android.content.Context;

import com.zenbefen.android.model.enums.WidgetType;

import java.util.ArrayList;
import java.util.List;

import app.widget.control.ButtonWidget;
import app.widget.control.RgbWidget;
import app.widget.control.SegmentedWidget;
import app.widget.control.SliderWidget;
import app.widget.control.StepWidget;
import app.widget.control.TextInputWidget;
import app.widget.display.GaugeWidget;
import app.widget.display.ImageWidget;
import app.widget.display.LcdWidget;
import app.widget.display.LedWidget;
import app.widget.display.SuperGraphWidget;
import app.widget.display.TerminalWidget;
import app.widget.display.ValueWidget;
import app.widget.factory.WidgetAnimations;
import app.widget.factory.WidgetFactory;
import joystick.JoystickHandler;
import tabbar.TabsHandler;
import widget.presets.EmailWidgetSettings;
import widget.presets.NotificationWidgetSettings;
import widget.presets.TwitterWidgetSettings;

/**
 * Creates the drawing (handler) of each widget type for a dashboard: the app flavour's own first
 * ({@link WidgetFactory}), else the built-in one. Registered listeners see every new handler.
 */
public final class WidgetHandlerFactory {

    /**
     * Kept in insertion order; each listener is called once for every handler created.
     */
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Starts true and only disableDrag changes it, in one direction; handlers created earlier keep
     * the long-click setting they were given.
     */
    private boolean dragEnabled = true;

    public void addListener(Listener listener) {
        // A listener already present, by equals, is skipped, so registering it twice does not call
        // it twice per handler.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Handlers made from now on leave long presses to the widget instead of the dashboard. */
    public void disableDrag() {
        dragEnabled = false;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public WidgetAnimations createHandler(Context context, WidgetType widgetType) {
        WidgetAnimations handler = WidgetFactory.create(context, widgetType);
        // Only a null from WidgetFactory means the flavour has no handler of its own for this
        // type.
        if (handler == null) {
            handler = createBuiltIn(widgetType);
        }
        // Long-click is the opposite of drag: while drag is on, the dashboard keeps long presses;
        // after disableDrag the widget gets them.
        handler.setLongClickable(!dragEnabled);
        for (Listener listener : listeners) {
            listener.onHandlerCreated(widgetType, handler);
        }
        return handler;
    }

    private static WidgetAnimations createBuiltIn(WidgetType widgetType) {
        // A null widgetType reaching this switch throws NullPointerException.
        switch (widgetType) {
            case DEVICE_TILES:
                return new app.widget.control.TilesWidget();
            case TABS:
                return new TabsHandler();
            // Both joystick kinds share one class, which picks one- or two-axis behaviour from the
            // widget model bound to it.
            case TWO_AXIS_JOYSTICK:
            case ONE_AXIS_JOYSTICK:
                return new JoystickHandler();
            case SLIDER:
            case VERTICAL_SLIDER:
                // Only VERTICAL_SLIDER passes true; the vertical step and the switch below follow
                // the same pattern.
                return new SliderWidget(widgetType == WidgetType.VERTICAL_SLIDER);
            case STEP:
            case VERTICAL_STEP:
            case NUMBER_INPUT:
                // NUMBER_INPUT gets the horizontal StepWidget, the same as STEP.
                return new StepWidget(widgetType == WidgetType.VERTICAL_STEP);
            case SEGMENTED_CONTROL:
                return new SegmentedWidget();
            case TEXT_INPUT:
                return new TextInputWidget();
            case RGB:
                return new RgbWidget();
            case LED:
                return new LedWidget();
            case TERMINAL:
                return new TerminalWidget();
            case GAUGE:
                return new GaugeWidget();
            case LCD:
                return new LcdWidget();
            case ENHANCED_GRAPH:
                return new SuperGraphWidget();
            case IMAGE:
                return new ImageWidget();
            case BUTTON:
            case STYLED_BUTTON:
            case SWITCH:
                return new ButtonWidget(widgetType == WidgetType.SWITCH);
            case EMAIL:
                return new EmailWidgetSettings();
            case NOTIFICATION:
                return new NotificationWidgetSettings();
            case TWITTER:
                return new TwitterWidgetSettings();
            // Any type without a case above is shown as a plain value display.
            default:
                return new ValueWidget();
        }
    }

    /**
     * Told of each handler the factory creates, e.g. to hook an app's own behaviour into it.
     */
    public interface Listener {

        void onHandlerCreated(WidgetType widgetType, WidgetAnimations handler);
    }
}
