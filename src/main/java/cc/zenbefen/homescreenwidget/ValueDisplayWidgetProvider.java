/*
 * Renders the value display widget: a title, the value formatted by ValueFormatter.formatPinValue,
 * a tap target that opens ValueDisplayEditActivity for this widget id, and theme styling.
 * updateWidgetView delegates to the public static updateValueDisplayWidget. That method builds
 * RemoteViews from the stored ValueDisplay and pushes them to AppWidgetManager.
 */
package cc.zenbefen.homescreenwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.widget.WidgetUpdateProvider;
import app.mapping.WidgetInfoStorage;
import app.format.ValueFormatter;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.settings.ValueDisplayEditActivity;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

public final class ValueDisplayWidgetProvider extends WidgetUpdateProvider {

    @Override
    protected void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        updateValueDisplayWidget(appWidgetManager, context, appWidgetId, info);
    }

    public static void updateValueDisplayWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_screen_widget_valuedisplay);
        Widget widget = info.widget;
        // A model of another type returns early without updating, so the widget keeps its last
        // view.
        if (!(widget instanceof ValueDisplay)) {
            return;
        }
        ValueDisplay display = (ValueDisplay) widget;

        String label = display.getLabel();
        // A null or empty label falls back to a string resource for the title.
        if (TextUtils.isEmpty(label)) {
            label = context.getString(R.string.homescreen_widget_valuedisplay);
        }

        views.setTextViewText(R.id.title, label);
        views.setTextViewText(R.id.value, ValueFormatter.formatPinValue(display, display.getValue(), info));

        Intent settingsIntent = new Intent(context, ValueDisplayEditActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // The appWidgetId request code keeps one PendingIntent per widget, since intents that
        // differ only in extras would match. FLAG_IMMUTABLE applies from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getThemeOrDefault(info.title);

        // Without a theme, only the value color is set, to the default color resource. With a
        // theme, the value text style is applied first, and then the display color overrides its
        // color, leaving the style's size.
        if (appTheme == null) {
            int defColor = androidx.core.content.ContextCompat.getColor(context, R.color.zenbefen_green);
            views.setTextColor(R.id.value, defColor);
        } else {
            WidgetBaseStyle widgetBaseStyle = appTheme.widget;
            WidgetViewHelper.setWidgetBackground(views, appTheme);
            WidgetViewHelper.setTitleStyle(views, appTheme, widgetBaseStyle);
            WidgetViewHelper.setTextStyle(views, R.id.value, appTheme, appTheme.getTextStyle(widgetBaseStyle.valueDisplay.getValueTextStyle()));
            views.setTextColor(R.id.value, display.getColor());
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
