/*
 * Fans project events out to handlers keyed by widget type. For each widget in the project, or in
 * the active list, it fetches one lazily created handler per type and passes it the stored
 * Context, the project and the widget, so one handler instance serves every widget of its type.
 * Load and list changes skip types outside the supported set before the lookup, while changes and
 * server responses rely on getHandler returning null for those types. Only four types have
 * handlers.
 */
package app.project;

import android.content.Context;
import android.util.SparseArray;

import app.widget.handlers.WelteRaHandler;
import app.widget.handlers.ImageUrlHandler;
import app.widget.handlers.SuperGraphHandler;
import app.widget.handlers.TerminalHandler;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

import java.util.HashMap;
import java.util.Map;

public class WidgetHandlerManager implements ProjectListener {

    private final Context context;
    /**
     * One handler per type, created on first use by getHandler.
     */
    private Map<WidgetType, WidgetHandler> handlers = new HashMap<>();

    public WidgetHandlerManager(Context context) {
        this.context = context;
    }

    /**
     * Any type other than the four listed gets null.
     */
    private WidgetHandler createHandler(WidgetType type) {
        switch (type) {
            case DEVICE_TILES:
                return new WelteRaHandler();
            case ENHANCED_GRAPH:
                return new SuperGraphHandler();
            case TERMINAL:
                return new TerminalHandler();
            case IMAGE:
                return new ImageUrlHandler();
        }

        return null;
    }

    /**
     * Lists the same four types as createHandler, so the load paths can skip all other types
     * before the lookup.
     */
    private boolean isSupported(WidgetType type) {
        switch (type) {
            case DEVICE_TILES:
            case ENHANCED_GRAPH:
            case TERMINAL:
            case IMAGE:
                return true;
        }

        return false;
    }

    @Override
    public void onProjectLoad(Project project) {
        SparseArray<Widget> widgets = project.getWidgets();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);

            WidgetType type = widget.getType();

            if (!isSupported(type)) {
                continue;
            }

            WidgetHandler handler = getHandler(type);

            if (handler != null) {
                handler.onLoad(context, project, widget);
            }
        }
    }

    @Override
    public void onProjectChange(Project project) {
        SparseArray<Widget> widgets = project.getWidgets();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);

            WidgetHandler handler = getHandler(widget.getType());
            if (handler != null) {
                handler.onChange(context, project, widget);
            }
        }
    }

    @Override
    public void onWidgetListChange(Project project, WidgetList activeWidgets) {
        // The active list is walked as a SparseArray of widgets; each supported widget gets
        // onLoad, not onChange.
        SparseArray<Widget> widgets = activeWidgets;
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);

            WidgetType type = widget.getType();

            if (!isSupported(type)) {
                continue;
            }

            WidgetHandler handler = getHandler(type);

            if (handler != null) {
                handler.onLoad(context, project, widget);
            }
        }
    }

    /**
     * A reply about one of the project's widgets (a SuperGraph's history, a property a device set)
     * goes to the handler of that widget's type.
     */
    public void onServerResponse(Project project, int widgetId, ServerResponse response) {
        Widget widget = project.getWidget(widgetId);
        // An unknown widget id gives a null widget, and then no handler is called.
        WidgetHandler handler = widget == null ? null : getHandler(widget.getType());
        if (handler != null) {
            handler.onServerResponse(context, project, widget, response);
        }
    }

    public WidgetHandler getHandler(WidgetType type) {
        // A null result is stored too, but because get then returns null again, createHandler runs
        // on every lookup of an unsupported type and returns null each time.
        WidgetHandler handler = handlers.get(type);
        if (handler == null) {
            handler = createHandler(type);
            handlers.put(type, handler);
        }
        return handler;
    }

    @Override
    public void stop() {

    }
}
