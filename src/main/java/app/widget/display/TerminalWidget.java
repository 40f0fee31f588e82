package app.widget.display;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.widget.TerminalTextView;

/**
 * A terminal on the dashboard, drawn by TerminalTextView: each text the device sends to the pin is
 * added to what is shown, and with auto scroll on the newest line stays in sight.
 */
public class TerminalWidget extends ValueWidget {

    private TerminalTextView terminalView;
    /** The value last added; the same text sent again is a new value object. */
    private String shownValue;

    @Override
    protected View inflate(Context context) {
        TerminalTextView view = new TerminalTextView(context);
        view.setMovementMethod(new ScrollingMovementMethod());
        return addControl(super.inflate(context), keepTouches(view));
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        terminalView = (TerminalTextView) ((ViewGroup) widgetView).getChildAt(2);
        terminalView.setTextWithoutUpdate("");
        shownValue = null;
        valueView.setVisibility(View.GONE);
    }

    @Override
    protected void unbindViews(View widgetView) {
        terminalView = null;
        super.unbindViews(widgetView);
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (terminalView == null || !(widget instanceof Terminal)) {
            return;
        }
        String value = widget.getValue();
        // Compared as objects: every text the device sends is a new one, while a refresh of the
        // same text (e.g. a theme change) must not add it again.
        if (value != null && value != shownValue) {
            shownValue = value;
            terminalView.setTextColor(valueView.getTextColors());
            terminalView.appendText(value);
            if (((Terminal) widget).isAutoScrollOn() && terminalView.getLayout() != null) {
                terminalView.scrollTo(0, Math.max(0, terminalView.getLayout().getHeight() - terminalView.getHeight()));
            }
        }
    }
}
