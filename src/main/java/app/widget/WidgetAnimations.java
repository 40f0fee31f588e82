package app.widget;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

/**
 * Dashboard widget drawing for widgets written against updateView and a widget-level
 * applyTheme; the dashboard drives them like every other {@link app.widget.factory.WidgetAnimations}.
 */
public abstract class WidgetAnimations extends app.widget.factory.WidgetAnimations {

    protected WidgetAnimations(int layoutId) {
        super(layoutId);
    }

    /** Shows the widget's current value. */
    public abstract void updateView(View content, Project project, Widget widget);

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        updateView(widgetView, project, widget);
    }

    @Override
    protected void applyStyle(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
        applyTheme(context, widgetView, themeManager, theme, widget);
    }

    /** The widget's own colours and text styles. */
    protected void applyTheme(Context context, View content, ThemeManager themeManager, AppTheme theme, Widget widget) {
    }
}
