/*
 * Builds a two-button step control under the label and value. Each press computes the next value
 * from the widget's current one, stores and shows it, and writes it to the pin. bindViews keeps
 * the project, and keeps the widget only when it is a Step or a NumberInput. unbindViews clears
 * both, so a press before binding or after unbinding returns at once.
 */
package app.widget.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.interfaces.NumberInput;

import app.util.FormatUtils;
import app.util.NumberParser;
import app.widget.display.ValueWidget;

/**
 * A step or number input on the dashboard: a down and an up button (the up one on top for the
 * vertical step) move the value by the widget's step within min..max, to the other end where it
 * loops, and write it to the pin through the action sender. A step set to send the step writes
 * the step itself, down as its negative.
 */
public class StepWidget extends ValueWidget {

    /**
     * Sets both the layout direction and the order of the buttons, so bindViews picks the up and
     * down children by it too.
     */
    private final boolean vertical;
    private Project project;
    private RangedOnePinWidget widget;

    public StepWidget(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected View inflate(Context context) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // This order must match the child indexes in bindViews: vertical puts + at index 0,
        // horizontal puts - at index 0.
        for (String text : vertical ? new String[] {"+", "-"} : new String[] {"-", "+"}) {
            Button button = new Button(context);
            button.setText(text);
            buttons.addView(button, new LinearLayout.LayoutParams(vertical ? LinearLayout.LayoutParams.MATCH_PARENT : 0,
                    vertical ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        return addControl(super.inflate(context), buttons);
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        this.widget = widget instanceof Step || widget instanceof NumberInput ? (RangedOnePinWidget) widget : null;
        // Child 2 is the button row that addControl appended after the label and value.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) widgetView).getChildAt(2);
        buttons.getChildAt(vertical ? 1 : 0).setOnClickListener(v -> step(-1));
        buttons.getChildAt(vertical ? 0 : 1).setOnClickListener(v -> step(1));
    }

    @Override
    protected void unbindViews(View widgetView) {
        project = null;
        widget = null;
        super.unbindViews(widgetView);
    }

    private void step(int direction) {
        if (widget == null || widget.isPinEmpty()) {
            return;
        }
        Step step = widget instanceof Step ? (Step) widget : null;
        float by = direction * (step != null ? step.getStep() : ((NumberInput) widget).getStep());
        boolean loop = step != null ? step.isLoopOn() : ((NumberInput) widget).isLoopOn();
        // Sorting min and max keeps a widget set with min above max stepping within its range, and
        // a missing or unreadable value starts from min.
        float min = Math.min(widget.getMin(), widget.getMax());
        float max = Math.max(widget.getMin(), widget.getMax());
        float value = NumberParser.parseFloat(widget.getValue(), min) + by;
        // Past an end, looping jumps to the opposite end rather than carrying the remainder: with
        // min 0, max 10, step 3 and value 9, up gives 12, so the result is 0 with loop on and 10
        // without.
        if (value > max) {
            value = loop ? min : max;
        } else if (value < min) {
            value = loop ? max : min;
        }
        // With send step on, the text written is the signed step, e.g. -3 for a down press, not
        // the new value.
        widget.setValue(FormatUtils.createDefaultFormat().format(step != null && step.isSendStep() ? by : value));
        valueView.setText(widget.getValue());
        if (actionSender != null) {
            actionSender.sendAction(WriteValueAction.obtain(widget, project.getId()));
        }
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        // Only a Step has a show-value switch; a NumberInput leaves the value view's visibility as
        // it is.
        if (valueView != null && widget instanceof Step) {
            valueView.setVisibility(((Step) widget).isShowValueOn() ? View.VISIBLE : View.GONE);
        }
    }
}
