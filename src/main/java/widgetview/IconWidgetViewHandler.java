package widgetview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import app.qrshare.WidgetEditorMapper;
import app.widget.WidgetAnimations;

/**
 * Draws a widget that has no value to show (mail, notification, Twitter) as one icon on the
 * theme's widget background, tinted with the colour the subclass picks in onApplyTheme. Without
 * an icon of its own the widget type's picture is shown.
 */
public abstract class IconWidgetViewHandler extends WidgetAnimations {

    private ImageView iconView;
    private int iconResId;
    private int color;

    protected IconWidgetViewHandler(WidgetType widgetType) {
        this(widgetType, WidgetEditorMapper.getIllustrationRes(widgetType));
    }

    protected IconWidgetViewHandler(WidgetType widgetType, int iconResId) {
        super(0);
        this.iconResId = iconResId;
    }

    @Override
    protected View inflate(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        iconView = (ImageView) widgetView;
        showIcon();
    }

    @Override
    protected void unbindViews(View widgetView) {
        iconView = null;
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        widgetView.setBackgroundColor(theme.getWidgetBackgroundColor());
    }

    @Override
    protected void applyTheme(Context context, View content, ThemeManager themeManager, AppTheme theme, Widget widget) {
        onApplyTheme(context, content, themeManager, theme, widget);
    }

    /** Picks the icon's colour from the theme (setColor). */
    protected void onApplyTheme(Context context, View view, ThemeManager themeManager, AppTheme theme, Widget widget) {
    }

    @Override
    public void updateView(View view, Project project, Widget widget) {
    }

    protected void setColor(int color) {
        this.color = color;
        showIcon();
    }

    protected void setIcon(int iconResId, int color) {
        this.iconResId = iconResId;
        setColor(color);
    }

    private void showIcon() {
        if (iconView != null) {
            iconView.setImageResource(iconResId);
            iconView.setColorFilter(color);
        }
    }
}
