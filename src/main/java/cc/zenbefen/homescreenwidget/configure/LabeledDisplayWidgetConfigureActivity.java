/*
 * Sets up a home-screen Labeled Display widget once the user has picked a labeled value display
 * from a project. saveWidgetConfig first passes widgetInfo through
 * WidgetInfoStorage.applyLabeledRange with the chosen widget. Only after that does it draw the
 * home-screen widget with LabeledDisplayWidgetProvider and schedule its updates, both from that
 * same widgetInfo object.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;

import app.mapping.WidgetInfoStorage;
import app.widget.WidgetUpdateProvider;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.LabeledDisplayWidgetProvider;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;

/**
 * The configuration screen for the Labeled Display widget.
 */
public final class LabeledDisplayWidgetConfigureActivity extends WidgetConfigureActivity {

    /**
     * Only widgets of this type can be chosen on the shared configure flow for this screen.
     */
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LABELED_VALUE_DISPLAY;
    }

    @Override
    protected void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo) {
        // The cast requires the chosen widget to be a LabeledValueDisplay; any other type throws
        // ClassCastException here. This call comes before the redraw and the scheduling, so both
        // receive widgetInfo after applyLabeledRange has handled it.
        WidgetInfoStorage.applyLabeledRange(widgetInfo, project, (LabeledValueDisplay) widget);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(LabeledDisplayWidgetConfigureActivity.this);
        // Draws the home-screen widget immediately so it shows a value before the first scheduled
        // update arrives.
        LabeledDisplayWidgetProvider.updateLabeledDisplayWidget(appWidgetManager, LabeledDisplayWidgetConfigureActivity.this, widgetId, widgetInfo);

        // Registers widgetId and its widgetInfo for the repeating updates.
        WidgetUpdateProvider.scheduleWidgetUpdate(LabeledDisplayWidgetConfigureActivity.this, widgetId, widgetInfo);
    }

    @Override
    protected String getWidgetName() {
        return getString(R.string.homescreen_widget_labeledvalue);
    }

}
