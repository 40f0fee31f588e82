/*
 * Sets up a home-screen Styled Button widget after the user has picked a styled button from a
 * project. saveWidgetConfig draws it at once with StyledButtonWidgetProvider and then hands
 * widgetId and widgetInfo to WidgetUpdateProvider for later refreshes.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;

import app.mapping.WidgetInfoStorage;
import app.widget.WidgetUpdateProvider;

import cc.zenbefen.homescreenwidget.StyledButtonWidgetProvider;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * The configuration screen for the Styled Button widget.
 */
public final class StyledButtonWidgetConfigureActivity extends WidgetConfigureActivity {

    /**
     * Limits selection in the shared configure flow to styled buttons.
     */
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.STYLED_BUTTON;
    }

    @Override
    protected void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(StyledButtonWidgetConfigureActivity.this);

        // The immediate render shows the widget before any scheduled update has run.
        StyledButtonWidgetProvider.updateStyledButtonWidget(appWidgetManager, StyledButtonWidgetConfigureActivity.this, widgetId, widgetInfo);

        // Later updates are scheduled with the same widgetInfo that was just rendered.
        WidgetUpdateProvider.scheduleWidgetUpdate(StyledButtonWidgetConfigureActivity.this, widgetId, widgetInfo);
    }

    /**
     * The name comes from the widget type's own title resource rather than from a separate
     * home-screen string.
     */
    @Override
    protected String getWidgetName() {
        return getString(WidgetType.STYLED_BUTTON.getTitleResId());
    }

}
