/*
 * Renders the labeled value display widget: a title, a formatted value placed left, center or
 * right, and a tap target that opens LabeledDisplayEditActivity for this widget id.
 * updateWidgetView delegates to the public static updateLabeledDisplayWidget. That method builds
 * RemoteViews from the stored LabeledValueDisplay, applies theme styling when a theme is found and
 * hands the views to AppWidgetManager. No click broadcast is set, unlike the button widgets.
 */
package cc.zenbefen.homescreenwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.WidgetUpdateProvider;
import app.mapping.WidgetInfoStorage;
import app.format.ValueFormatter;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.settings.LabeledDisplayEditActivity;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

public final class LabeledDisplayWidgetProvider extends WidgetUpdateProvider {

    @Override
    protected void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        updateLabeledDisplayWidget(appWidgetManager, context, appWidgetId, info);
    }

    public static void updateLabeledDisplayWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_screen_widget_labeleddisplay);
        Widget widget = info.widget;
        // Any other widget type returns without calling updateAppWidget, leaving the previous
        // widget view in place.
        if (!(widget instanceof LabeledValueDisplay)) {
            return;
        }
        LabeledValueDisplay display = (LabeledValueDisplay) widget;

        String label = display.getLabel();
        if (TextUtils.isEmpty(label)) {
            label = context.getString(R.string.homescreen_widget_labeledvalue);
        }

        views.setTextViewText(R.id.title, label);

        // The layout has three value views, one per alignment, and only the chosen one stays
        // visible. RIGHT keeps this initial id, LEFT switches to value_left, and every other
        // alignment value goes to value_center. For example, LEFT hides center and right and
        // writes the text into value_left.
        int valueViewId = R.id.value_right;
        switch (display.getTextAlignment()) {
            case LEFT: {
                valueViewId = R.id.value_left;
                views.setViewVisibility(R.id.value_center, View.GONE);
                views.setViewVisibility(R.id.value_right, View.GONE);
                break;
            }
            case RIGHT: {
                views.setViewVisibility(R.id.value_left, View.GONE);
                views.setViewVisibility(R.id.value_center, View.GONE);
                break;
            }
            default: {
                valueViewId = R.id.value_center;
                views.setViewVisibility(R.id.value_left, View.GONE);
                views.setViewVisibility(R.id.value_right, View.GONE);
                break;
            }
        }
        // Set visible explicitly so the chosen view shows whatever its visibility is in the layout
        // file.
        views.setViewVisibility(valueViewId, View.VISIBLE);
        // The text comes from ValueFormatter.formatLabel, which is given the display, its raw
        // value and the stored info.
        views.setTextViewText(valueViewId, ValueFormatter.formatLabel(display, display.getValue(), info));

        Intent settingsIntent = new Intent(context, LabeledDisplayEditActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // appWidgetId as the request code keeps one PendingIntent per widget, since intents that
        // differ only in their extras would otherwise match. The FLAG_IMMUTABLE branch applies
        // from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getThemeOrDefault(info.title);

        // Without a theme, only the value color changes, to the default color resource. With a
        // theme, the value text style sets the color and size first, and then the display's own
        // color overrides that color, so the style effectively contributes only the size.
        if (appTheme == null) {
            int defColor = androidx.core.content.ContextCompat.getColor(context, R.color.zenbefen_green);
            views.setTextColor(valueViewId, defColor);
        } else {
            WidgetBaseStyle widgetBaseStyle = appTheme.widget;
            WidgetViewHelper.setWidgetBackground(views, appTheme);
            WidgetViewHelper.setTitleStyle(views, appTheme, widgetBaseStyle);
            WidgetViewHelper.setTextStyle(views, valueViewId, appTheme, appTheme.getTextStyle(widgetBaseStyle.valueDisplay.getValueTextStyle()));
            views.setTextColor(valueViewId, display.getColor());
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
