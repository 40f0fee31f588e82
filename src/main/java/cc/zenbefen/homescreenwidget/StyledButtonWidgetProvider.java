/*
 * Renders the styled button widget: an optional title, button text and colors from one of two
 * button states, and a background shape built in code. updateWidgetView delegates to the public
 * static updateStyledButtonWidget. Like the plain button widget, it sets two click targets keyed
 * by appWidgetId: the whole widget opens StyledButtonEditActivity, and the button text broadcasts
 * to ButtonWidgetClickReceiver. The theme affects only the widget background and the title; the
 * button's look comes entirely from the StyledButton model.
 */
package cc.zenbefen.homescreenwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.WidgetUpdateProvider;
import app.mapping.WidgetInfoStorage;

import cc.zenbefen.R;
import cc.zenbefen.homescreenwidget.service.ButtonWidgetClickReceiver;
import cc.zenbefen.homescreenwidget.settings.StyledButtonEditActivity;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

import app.util.DisplayUtils;

public final class StyledButtonWidgetProvider extends WidgetUpdateProvider {

    @Override
    protected void updateWidgetView(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        updateStyledButtonWidget(appWidgetManager, context, appWidgetId, info);
    }

    public static void updateStyledButtonWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, WidgetInfoStorage.WidgetInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_screen_widget_styledbutton);
        Widget widget = info.widget;
        if (!(widget instanceof StyledButton)) {
            return;
        }
        StyledButton button = (StyledButton) widget;

        // An empty or null label hides the title rather than showing a default string. Visibility
        // is set in both branches.
        String label = button.getLabel();
        if (TextUtils.isEmpty(label)) {
            views.setViewVisibility(R.id.title, View.GONE);
        } else {
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setTextViewText(R.id.title, label);
        }

        Intent settingsIntent = new Intent(context, StyledButtonEditActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // The appWidgetId request code gives each widget its own PendingIntent. FLAG_IMMUTABLE is
        // used from API 23 and FLAG_UPDATE_CURRENT before that.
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

        // true when the current value equals the low value, i.e. the button is off
        boolean isOn = String.valueOf(button.getLow()).equals(button.getValue());
        // The off state supplies text and colors when the value string equals the low value. Any
        // other value, including null, selects the on state. For example, with low 0 a value of
        // "0" picks the off state and "1" picks the on state.
        StyledButton.ButtonState buttonState =
                isOn ? button.getOffButtonState() : button.getOnButtonState();
        // Text color and text come only from the chosen state. No theme text style is applied to
        // button_text.
        int textColor = buttonState.getTextColor();
        views.setTextColor(R.id.button_text, textColor);
        views.setTextViewText(R.id.button_text, buttonState.getText());

        ThemeManager themeManager = ThemeManager.getInstance();
        AppTheme appTheme = themeManager.getThemeOrDefault(info.title);

        if (appTheme != null) {
            WidgetBaseStyle widgetBaseStyle = appTheme.widget;
            WidgetViewHelper.setWidgetBackground(views, appTheme);
            WidgetViewHelper.setTitleStyle(views, appTheme, widgetBaseStyle);
        }

        // The background is created fresh in code on every update, so unlike the loaded drawables
        // it needs no mutate.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);

        // SOLID fills with the state's background color in both states. Other styles fill normally
        // in the on state, but when isOn is true they draw a transparent body with a 2 dp outline
        // in that color.
        if (button.getButtonStyle() == StyledButton.ButtonStyle.SOLID) {
            background.setColor(buttonState.getBackgroundColor());
        } else {
            if (isOn) {
                background.setColor(Color.TRANSPARENT);
                int strokeWidth = DisplayUtils.dpToPx(2f, context);
                background.setStroke(strokeWidth, buttonState.getBackgroundColor());
            } else {
                background.setColor(buttonState.getBackgroundColor());
            }
        }

        // ROUNDED uses a 4 dp radius and PILL uses 40 dp, which is half the 80 dp bitmap height,
        // giving fully rounded ends. Any other edge keeps square corners.
        if (button.getEdge() == StyledButton.Edge.ROUNDED) {
            background.setCornerRadius(DisplayUtils.dpToPx(4f, context));
        } else if (button.getEdge() == StyledButton.Edge.PILL) {
            background.setCornerRadius(DisplayUtils.dpToPx(40f, context));
        }

        // Scale 3 makes the bitmap three times as wide as it is high, for example 240 × 80 dp, and
        // the shape stretches to fill it.
        Bitmap bitmap = WidgetViewHelper.toBitmapScaled(context, background, 3);
        views.setImageViewBitmap(R.id.button_background, bitmap);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
