package app.widget.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.widget.factory.WidgetAnimations;

/**
 * The plain drawing of a widget: its label over its pin's current value, on the theme's widget
 * background. Types without a drawing of their own are shown this way.
 */
public class ValueWidget extends WidgetAnimations {

    protected TextView labelView;
    protected TextView valueView;

    public ValueWidget() {
        super(0);
    }

    @Override
    protected View inflate(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        TextView value = new TextView(context);
        value.setGravity(Gravity.CENTER);
        value.setSingleLine();
        layout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(value, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        LinearLayout layout = (LinearLayout) widgetView;
        labelView = (TextView) layout.getChildAt(0);
        valueView = (TextView) layout.getChildAt(1);
    }

    @Override
    protected void unbindViews(View widgetView) {
        labelView = null;
        valueView = null;
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        widgetView.setBackgroundColor(theme.getWidgetBackgroundColor());
    }

    @Override
    protected void applyStyle(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
        if (labelView != null) {
            ThemedTextView.applyTextStyle(labelView, theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
            ThemedTextView.applyTextStyle(valueView, theme, theme.getTextStyle(theme.widget.valueDisplay.getValueTextStyle()));
        }
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        if (labelView == null) {
            return;
        }
        String label = widget.getLabel();
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        String value = widget.getValue();
        valueView.setText(TextUtils.isEmpty(value) ? "" : value);
    }
}
