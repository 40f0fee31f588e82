/*
 * Builds the shared widget view, a vertical layout of a label and a value text, and fills them on
 * refresh. Subclasses extend it through addControl, which adds their control as child 2, and they
 * read the views by index. bindViews finds the label and value, and applyStyle and refresh do
 * nothing until it has run. The static helpers give a control the room under the value, keep
 * touches from the scrolling parents, and pick a widget's colour.
 */
package app.widget.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.format.ValueFormatter;
import app.mapping.WidgetInfoStorage;
import app.widget.factory.WidgetAnimations;

/**
 * The plain drawing of a widget: its label over its pin's current value (a labeled display's
 * value in its format, a Text widget's text), on the theme's widget background. Types without a
 * drawing of their own are shown this way; types with a control add it under the value.
 */
public class ValueWidget extends WidgetAnimations {

    protected TextView labelView;
    /**
     * Protected so subclasses can hide or reuse it, as several of them do.
     */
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
        // The label is child 0 and the value child 1, which takes the remaining height; bindViews
        // and the subclasses depend on this order.
        layout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(value, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /**
     * Puts a control under the label and value, in the room the value had.
     */
    protected static View addControl(View widgetView, View control) {
        LinearLayout layout = (LinearLayout) widgetView;
        // The value shrinks to its text height so that the control, added with weight 1, gets the
        // rest.
        layout.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(control, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /** A control keeps the touches it takes from the dashboard's scrolling. */
    protected static View keepTouches(View control) {
        control.setOnTouchListener((v, event) -> {
            // Asking on ACTION_DOWN keeps the parents from taking over the rest of the gesture,
            // and returning false lets the control still handle the touch itself.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
        return control;
    }

    /** The widget's own colour, or the theme's for its type while it keeps the default one. */
    protected static int colorOf(Project project, Widget widget) {
        return widget.isDefaultColor() ? ThemeManager.getInstance().getThemeForProject(project).getDefaultColor(widget.getType()) : widget.getColor();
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
        // Before bindViews both views are null, so styling is skipped.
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
        // An empty or null label is hidden rather than shown blank.
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        String value = widget.getValue();
        if (widget instanceof LabeledValueDisplay) {
            // A labeled display's value is formatted with a range built for this project and
            // widget and filled in by applyLabeledRange; formatLabel then turns it into the shown
            // text.
            WidgetInfoStorage.WidgetInfo range = new WidgetInfoStorage.WidgetInfo(project.getId(), widget.getId(), 0);
            WidgetInfoStorage.applyLabeledRange(range, project, (LabeledValueDisplay) widget);
            value = ValueFormatter.formatLabel((LabeledValueDisplay) widget, value, range);
        } else if (widget instanceof Text) {
            // A Text widget shows its own text in place of the pin's value.
            value = ((Text) widget).getText();
        }
        // A null or empty result shows as blank text.
        valueView.setText(TextUtils.isEmpty(value) ? "" : value);
    }
}
