/*
 * Sets up a home-screen LED widget after the user has picked a LED from a project.
 * saveWidgetConfig draws the widget at once through LedWidgetProvider. It then hands the same
 * widgetInfo to WidgetUpdateProvider for later refreshes.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;

import app.mapping.WidgetInfoStorage;
import app.widget.WidgetUpdateProvider;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.LedWidgetProvider;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * The configuration screen for the Led widget.
 */
public final class LedWidgetConfigureActivity extends WidgetConfigureActivity {

    /**
     * Restricts selection in the shared configure flow to LED widgets.
     */
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LED;
    }

    @Override
    protected void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(LedWidgetConfigureActivity.this);

        // The first render happens here, with the widgetInfo that was just saved.
        LedWidgetProvider.updateLedWidget(appWidgetManager, LedWidgetConfigureActivity.this, widgetId, widgetInfo);

        // Scheduling after the first draw keeps later updates working from the same widgetInfo.
        WidgetUpdateProvider.scheduleWidgetUpdate(LedWidgetConfigureActivity.this, widgetId, widgetInfo);
    }

    @Override
    protected String getWidgetName() {
        return getString(R.string.homescreen_widget_led);
    }

}
