/*
 * Sets up a home-screen Button widget once the user has picked a widget to bind it to. The shared
 * configure flow calls saveWidgetConfig, which redraws the home-screen widget right away through
 * ButtonWidgetProvider. It then registers the widget with WidgetUpdateProvider for later updates.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;

import app.mapping.WidgetInfoStorage;
import app.widget.WidgetUpdateProvider;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.ButtonWidgetProvider;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * The configuration screen for the Button widget.
 */
public final class ButtonWidgetConfigureActivity extends WidgetConfigureActivity {

    /**
     * Tells the shared configure flow which widget type this screen accepts.
     */
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BUTTON;
    }

    @Override
    protected void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo) {
        // The manager comes from this activity's context, and the provider needs it to push the
        // new views for widgetId.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ButtonWidgetConfigureActivity.this);

        // Renders the home-screen widget right away from the freshly saved widgetInfo, so it does
        // not stay blank until the first scheduled update.
        ButtonWidgetProvider.updateButtonWidget(appWidgetManager, ButtonWidgetConfigureActivity.this, widgetId, widgetInfo);

        // Registers widgetId with the same widgetInfo, so later refreshes keep redrawing what was
        // just rendered.
        WidgetUpdateProvider.scheduleWidgetUpdate(ButtonWidgetConfigureActivity.this, widgetId, widgetInfo);
    }

    @Override
    protected String getWidgetName() {
        return getString(R.string.homescreen_widget_button);
    }

}
