/*
 * Sets up a home-screen Value Display widget after the user has picked a DIGIT4_DISPLAY widget
 * from a project. saveWidgetConfig first passes widgetInfo through
 * WidgetInfoStorage.applyValueRange with the chosen widget. Only then does it draw the home-screen
 * widget with ValueDisplayWidgetProvider and schedule its updates from that same widgetInfo.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;

import app.mapping.WidgetInfoStorage;
import app.widget.WidgetUpdateProvider;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.ValueDisplayWidgetProvider;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

/**
 * The configuration screen for the Value Display widget.
 */
public final class ValueDisplayWidgetConfigureActivity extends WidgetConfigureActivity {

    /**
     * This screen accepts only DIGIT4_DISPLAY widgets, and saveWidgetConfig treats them as
     * ValueDisplay.
     */
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DIGIT4_DISPLAY;
    }

    @Override
    protected void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo) {
        // The cast requires the chosen widget to be a ValueDisplay, or ClassCastException is
        // thrown. This call runs before the redraw and the scheduling, so both use widgetInfo
        // after applyValueRange has handled it.
        WidgetInfoStorage.applyValueRange(widgetInfo, project, (ValueDisplay) widget);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ValueDisplayWidgetConfigureActivity.this);
        // First render of the home-screen widget, done before updates are scheduled.
        ValueDisplayWidgetProvider.updateValueDisplayWidget(appWidgetManager, ValueDisplayWidgetConfigureActivity.this, widgetId, widgetInfo);

        // Registers widgetId for repeated updates with the widgetInfo that was just rendered.
        WidgetUpdateProvider.scheduleWidgetUpdate(ValueDisplayWidgetConfigureActivity.this, widgetId, widgetInfo);
    }

    @Override
    protected String getWidgetName() {
        return getString(R.string.homescreen_widget_valuedisplay);
    }

}
