/*
 * Renders the on/off button home-screen widget into RemoteViews and pushes it to the
 * AppWidgetManager. updateWidgetView delegates to the public static updateButtonWidget, so other
 * code can refresh one widget by id. That method reads the stored Button model and shows its label
 * and its on or off text. It sets two click targets: the whole widget opens ButtonEditActivity,
 * and the button text broadcasts to ButtonWidgetClickReceiver. Finally it draws the button
 * background as a bitmap, tinted with the button color when a theme is found and with a default
 * color resource otherwise.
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
import cc.zenbefen.homescreenwidget.service.ButtonWidgetClickReceiver;
import cc.zenbefen.homescreenwidget.settings.ButtonEditActivity;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.ButtonStyle;

/**
 * Implementation of App Widget functionality.
 */
public final class ButtonWidgetProvider extends WidgetUpdateProvider {

    @Override
    protected void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        updateButtonWidget(appWidgetManager, context, appWidgetId, info);
    }

    public static void updateButtonWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_screen_widget_button);
        Widget widget = info.widget;
        // Any other widget type leaves the method before updateAppWidget, so the home-screen
        // widget keeps whatever it showed last.
        if (!(widget instanceof Button)) {
            return;
        }
        Button button = (Button) widget;

        String label = button.getLabel();
        if (TextUtils.isEmpty(label)) {
            label = context.getString(R.string.homescreen_widget_button);
        }

        views.setTextViewText(R.id.title, label);

        // appWidgetId serves as the request code, so each widget gets its own PendingIntent.
        // Intents that differ only in extras count as equal, so without it every widget would
        // share one PendingIntent and one widget id.
        Intent settingsIntent = new Intent(context, ButtonEditActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23. Older versions use FLAG_UPDATE_CURRENT, so a
        // matching existing PendingIntent has its extras replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

        Intent clickIntent = new Intent(context, ButtonWidgetClickReceiver.class);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.button_text, pendingIntent);

        String offText = button.getOffLabel();
        if (TextUtils.isEmpty(offText)) {
            offText = context.getString(R.string.off);
        }

        String onText = button.getOnLabel();
        if (TextUtils.isEmpty(onText)) {
            onText = context.getString(R.string.on);
        }

        // Button.isButtonHigh picks between the on and off text, each of which falls back to a
        // string resource when empty.
        boolean isOn = Button.isButtonHigh(button);
        views.setTextViewText(R.id.button_text, isOn ? onText : offText);

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getThemeOrDefault(info.title);

        // mutate() gives this drawable its own state, so the color filter and layer alpha set
        // below do not alter other drawables loaded from the same resource.
        Drawable background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.vector_wdgt_button);
        background = background.mutate();

        if (appTheme != null) {
            WidgetBaseStyle widgetBaseStyle = appTheme.widget;
            ButtonStyle style = widgetBaseStyle.button;

            WidgetViewHelper.setWidgetBackground(views, appTheme);
            WidgetViewHelper.setTitleStyle(views, appTheme, widgetBaseStyle);
            WidgetViewHelper.setTextStyle(views, R.id.button_text, appTheme, appTheme.getTextStyle(style.getTextStyle()));

            int color = button.getColor();
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            if (isOn) {
                int textColor = appTheme.parseColor(style.getTextSelectedColor());
                views.setTextColor(R.id.button_text, textColor);
            } else {
                // The cast and lookup require the drawable to be a layer list with a layer of id
                // solid. Off state hides that layer with alpha 0 and colors the text with the
                // button color instead.
                LayerDrawable layeredDraw = (LayerDrawable) background;
                Drawable layer = layeredDraw.findDrawableByLayerId(R.id.solid);
                layer.setAlpha(0);
                views.setTextColor(R.id.button_text, color);
            }

        } else {
            // Without a theme, the default color resource replaces the button color, and the title
            // and widget background keep the layout's styling. The on-state text then takes a
            // fixed opaque color constant.
            int defColor = androidx.core.content.ContextCompat.getColor(context, R.color.zenbefen_green);
            background.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);
            if (isOn) {
                int textColor = 0xFF27292D;
                views.setTextColor(R.id.button_text, textColor);
            } else {
                LayerDrawable layeredDraw = (LayerDrawable) background;
                Drawable layer = layeredDraw.findDrawableByLayerId(R.id.solid);
                layer.setAlpha(0);
                views.setTextColor(R.id.button_text, defColor);
            }
        }

        // RemoteViews takes a bitmap rather than a Drawable object, so the tinted drawable is
        // rasterized to a square 80 dp bitmap.
        Bitmap bitmap = WidgetViewHelper.toBitmap(context, background);
        views.setImageViewBitmap(R.id.button_background, bitmap);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
