package app.widget.factory;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import handlers.ActionSender;

/**
 * Draws one widget on a dashboard: inflates its layout, binds its views, themes them and shows
 * the widget's value. The dashboard calls the public methods; a widget type overrides the
 * protected hooks.
 */
public abstract class WidgetAnimations {

    /** How far a widget shrinks in edit mode, so the grid cell around it shows. */
    private static final float EDIT_SCALE = 0.92f;

    private final int layoutId;
    private Boolean active;
    private boolean longClickable = false;
    protected ActionSender actionSender;

    protected WidgetAnimations(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Inflates the widget's layout and binds it. */
    public View createView(Context context, Project project, Widget widget) {
        return bindView(context, project, widget, inflate(context));
    }

    /** The widget's empty view; a type that builds its view in code overrides this. */
    protected View inflate(Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** Binds a recycled view, or a new one when view is null. */
    public View bindView(Context context, Project project, Widget widget, View view) {
        if (view == null) {
            view = inflate(context);
        }
        view.setLongClickable(longClickable);
        active = null;
        bindViews(context, view, project, widget);
        applyTheme(context, view, widget, project);
        return view;
    }

    public void applyTheme(Context context, View view, Widget widget, Project project) {
        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme theme = themeManager.getThemeForProject(project);
        applyTheme(context, view, themeManager, theme, project);
        applyStyle(context, view, themeManager, theme, widget);
    }

    /** Shows the widget's current state; tells the widget first when the project was (de)activated. */
    public void update(View view, Project project, Widget widget) {
        boolean nowActive = project.isActive();
        if (active == null || active != nowActive) {
            active = nowActive;
            onActiveChanged(view, project, widget, nowActive);
        }
        refresh(view, project, widget);
    }

    public void setEnabled(View view, Project project, Widget widget, boolean enabled) {
        view.setEnabled(enabled);
    }

    public void onEditModeChanged(Context context, View view, Project project) {
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void setLongClickable(boolean longClickable) {
        this.longClickable = longClickable;
    }

    /** Where the widget's user actions go; null detaches it. */
    public void setActionSender(View view, ActionSender actionSender) {
        this.actionSender = actionSender;
    }

    public void setOnWidgetClickListener(View view, Widget widget, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public Animator createEditAnimator(Context context, View view, AppTheme theme, boolean animation) {
        return createPlaceholderEditAnimator(context, view, theme, animation);
    }

    public Animator createRunAnimator(Context context, View view, AppTheme theme, boolean animation) {
        return createPlaceholderRunAnimator(context, view, theme, animation);
    }

    /** Shrinks the view a little, leaving the grid cell visible around it. */
    public static Animator createPlaceholderEditAnimator(Context context, View view, AppTheme theme, boolean animation) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), EDIT_SCALE),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), EDIT_SCALE));
    }

    /** Brings the view back to its full cell size. */
    public static Animator createPlaceholderRunAnimator(Context context, View view, AppTheme theme, boolean animation) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), 1f),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), 1f));
    }

    /** The view leaves the dashboard. */
    public void release(View view) {
        unbindViews(view);
        active = null;
    }

    protected abstract void bindViews(Context context, View widgetView, Project project, Widget widget);

    protected abstract void unbindViews(View widgetView);

    public abstract void refresh(View widgetView, Project project, Widget widget);

    /** Project-wide colours, e.g. the widget background. */
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
    }

    /** The widget's own colours and text styles. */
    protected void applyStyle(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
    }

    public void onActiveChanged(View widgetView, Project project, Widget widget, boolean active) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The widget's tab is shown. */
    public void onShow(View widgetView) {
    }

    /** The widget's tab is hidden. */
    public void onHide(View widgetView) {
    }
}
