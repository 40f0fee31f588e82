/*
 * Renders the LED widget: a title, a tap target that opens LedEditActivity for this widget id, and
 * an LED image whose opacity follows the stored value. The image is a layer drawable. Its solid
 * layer is tinted, either with the Led color or with a default color resource when no theme is
 * found, and gets an alpha parsed from the Led value. The whole drawable is then rasterized to a
 * bitmap and pushed through AppWidgetManager.
 */
package cc.zenbefen.homescreenwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.widget.WidgetUpdateProvider;
import app.mapping.WidgetInfoStorage;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.settings.LedEditActivity;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

import app.util.NumberParser;

public final class LedWidgetProvider extends WidgetUpdateProvider {

    @Override
    protected void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        updateLedWidget(appWidgetManager, context, appWidgetId, info);
    }

    public static void updateLedWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_screen_widget_led);
        Widget widget = info.widget;
        // A model of any other type returns early, so updateAppWidget is not called and the old
        // view stays.
        if (!(widget instanceof Led)) {
            return;
        }
        Led led = (Led) widget;
        String label = led.getLabel();
        if (TextUtils.isEmpty(label)) {
            label = context.getString(R.string.homescreen_widget_led);
        }

        views.setTextViewText(R.id.title, label);

        Intent settingsIntent = new Intent(context, LedEditActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // One PendingIntent per widget via the appWidgetId request code. FLAG_IMMUTABLE applies
        // from API 23 and FLAG_UPDATE_CURRENT before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

        // The cast requires vector_wdgt_led to be a layer list. mutate gives it its own state, so
        // tint and alpha do not spill into other drawables from that resource.
        LayerDrawable layerDrawable = (LayerDrawable) androidx.core.content.ContextCompat.getDrawable(context, R.drawable.vector_wdgt_led);
        layerDrawable = (LayerDrawable) layerDrawable.mutate();
        // The value is used directly as the layer alpha, and 0 is the fallback passed for text
        // that does not parse. So "255" draws the solid layer fully opaque, "128" about half, and
        // "abc" hides it.
        int alpha = NumberParser.parseIntOrDefault(led.getValue(), 0);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getThemeOrDefault(info.title);

        // Both branches tint and fade only the solid layer, using the same alpha. The theme
        // decides the color source and additionally styles the widget background and title.
        if (appTheme == null) {
            int defColor = androidx.core.content.ContextCompat.getColor(context, R.color.zenbefen_green);
            Drawable layer = layerDrawable.findDrawableByLayerId(R.id.solid);
            layer.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);
            layer.setAlpha(alpha);
        } else {
            WidgetBaseStyle widgetBaseStyle = appTheme.widget;
            WidgetViewHelper.setWidgetBackground(views, appTheme);
            WidgetViewHelper.setTitleStyle(views, appTheme, widgetBaseStyle);

            int color = led.getColor();
            Drawable layer = layerDrawable.findDrawableByLayerId(R.id.solid);
            layer.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            layer.setAlpha(alpha);
        }

        // The layer drawable is rasterized to a square 80 dp bitmap, because RemoteViews takes a
        // bitmap and not a drawable object.
        Bitmap bitmap = WidgetViewHelper.toBitmap(context, layerDrawable);
        views.setImageViewBitmap(R.id.led_state, bitmap);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
