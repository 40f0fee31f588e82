/*
 * Adds an LEDStateView under the label and hides the value text. Each refresh sets the LED's
 * colour from colorOf and its alpha from where the pin's value lies between the widget's min and
 * max.
 */
package app.widget.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.views.led.LEDStateView;

import app.util.NumberParser;

/**
 * An LED on the dashboard, drawn by LEDStateView in the widget's colour: it glows as brightly as
 * the pin's value stands within the widget's min..max, dark at min or without a value.
 */
public class LedWidget extends ValueWidget {

    private LEDStateView ledView;

    @Override
    protected View inflate(Context context) {
        return addControl(super.inflate(context), new LEDStateView(context));
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        ledView = (LEDStateView) ((ViewGroup) widgetView).getChildAt(2);
        valueView.setVisibility(View.GONE);
    }

    @Override
    protected void unbindViews(View widgetView) {
        ledView = null;
        super.unbindViews(widgetView);
    }

    @Override
    protected void applyStyle(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
        super.applyStyle(context, widgetView, themeManager, theme, widget);
        // The LED takes its style from the theme; this is skipped before bind, when there is no
        // view.
        if (ledView != null) {
            ledView.setStyle(theme);
        }
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (ledView == null || !(widget instanceof Led)) {
            return;
        }
        Led led = (Led) widget;
        float range = led.getMax() - led.getMin();
        // A zero range gives level 0, avoiding a division by zero; a missing value reads as min,
        // which also gives 0.
        float level = range == 0 ? 0 : (NumberParser.parseFloat(led.getValue(), led.getMin()) - led.getMin()) / range;
        ledView.setColor(colorOf(project, led));
        // The level is clamped to 0..1 and scaled to 0..255: with min 0, max 1023 and value 512,
        // the level is about 0.5005 and the alpha 128.
        ledView.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, level))));
    }
}
