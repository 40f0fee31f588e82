/*
 * Adds a SegmentedTextSwitch as the control, then on bind finds it again, fills its titles from
 * the widget's labels and turns each selection into a pin write. refresh maps the widget's stored
 * value back onto the selected segment, so what is shown follows the value rather than only the
 * last tap. Unbinding clears the listener and every field, so a recycled view holds no earlier
 * widget or project.
 */
package app.widget.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

import app.util.NumberParser;
import app.widget.display.ValueWidget;

/**
 * A segmented control on the dashboard, one segment per label. Tapping a segment selects it and
 * writes its number (one-based, as a menu's item) to the pin through the action sender.
 */
public class SegmentedWidget extends ValueWidget {

    private Project project;
    private SegmentedControl widget;
    private SegmentedTextSwitch segments;

    @Override
    protected View inflate(Context context) {
        return addControl(super.inflate(context), new SegmentedTextSwitch(context));
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        this.project = project;
        // A widget of any other type leaves this null: the titles are empty and a tap writes
        // nothing.
        this.widget = widget instanceof SegmentedControl ? (SegmentedControl) widget : null;
        // Index 2 must match where addControl placed the switch in inflate.
        segments = (SegmentedTextSwitch) ((ViewGroup) widgetView).getChildAt(2);
        segments.setTitles(this.widget == null || this.widget.getLabels() == null ? new String[0] : this.widget.getLabels());
        segments.setOnSelectionChangedListener(index -> {
            if (this.widget != null && this.widget.isPinNotEmpty()) {
                // Segment index 0 is written as "1", so the pin sees 1..n.
                this.widget.setValue(String.valueOf(index + 1));
                if (actionSender != null) {
                    actionSender.sendAction(WriteValueAction.obtain(this.widget, this.project.getId()));
                }
            }
        });
    }

    @Override
    protected void unbindViews(View widgetView) {
        segments.setOnSelectionChangedListener(null);
        segments = null;
        project = null;
        widget = null;
        super.unbindViews(widgetView);
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (segments != null) {
            // The reverse of the write: "3" selects index 2, while a value that doesn't parse
            // takes the default 0 and gives index -1.
            segments.setSelectedIndex(NumberParser.parseInt(widget.getValue(), 0) - 1);
        }
    }
}
