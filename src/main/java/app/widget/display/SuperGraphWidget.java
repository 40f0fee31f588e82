/*
 * Puts a SuperGraphView under the label and value, then a row with a period label and a fullscreen
 * icon. The value text is reused as the no-value message. Both row views share one click listener,
 * which sends a WidgetActionEvent with the tapped view's id for the graph id that refresh last
 * stored. refresh decides emptiness from the live or stored points according to the period, then
 * hands the whole graph to the view.
 */
package app.widget.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.WidgetActionEvent;
import com.zenbefen.android.widget.dashboard.views.graph.SuperGraphView;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;

/**
 * A SuperGraph on the dashboard: its label, its streams drawn by SuperGraphView (the no-value text
 * while it has no points), and under them its period, which opens the graph's actions, and, when
 * allowed, the fullscreen button. Both hand a WidgetActionEvent with their id to the screen.
 */
public class SuperGraphWidget extends ValueWidget {

    private SuperGraphView graphView;
    private TextView periodView;
    private View fullscreenView;
    /**
     * Set by refresh and read by the click listener at tap time, so taps use the id of the graph
     * last refreshed.
     */
    private int widgetId;

    @Override
    protected View inflate(Context context) {
        // addControl makes the graph child 2, which bindViews reads; the button row is appended
        // after it as child 3.
        LinearLayout layout = (LinearLayout) addControl(super.inflate(context), new SuperGraphView(context));
        LinearLayout buttons = new LinearLayout(context);
        TextView period = new TextView(context);
        period.setId(PrimaryResourceIds.superGraphActions);
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(PrimaryResourceIds.superGraphFullscreen);
        fullscreen.setImageResource(R.drawable.icn_fullscreen);
        // The period label takes the row's spare width, which pushes the icon to the end.
        buttons.addView(period, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(fullscreen);
        layout.addView(buttons);
        return layout;
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        super.bindViews(context, widgetView, project, widget);
        graphView = (SuperGraphView) ((ViewGroup) widgetView).getChildAt(2);
        periodView = widgetView.findViewById(PrimaryResourceIds.superGraphActions);
        fullscreenView = widgetView.findViewById(PrimaryResourceIds.superGraphFullscreen);
        // One listener serves both views; the event's id tells them apart.
        View.OnClickListener listener = v -> {
            if (actionSender != null) {
                actionSender.onWidgetAction(widgetId, new WidgetActionEvent(v.getId()));
            }
        };
        periodView.setOnClickListener(listener);
        fullscreenView.setOnClickListener(listener);
    }

    @Override
    protected void unbindViews(View widgetView) {
        graphView = null;
        periodView = null;
        fullscreenView = null;
        super.unbindViews(widgetView);
    }

    @Override
    protected void applyStyle(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
        super.applyStyle(context, widgetView, themeManager, theme, widget);
        if (periodView != null) {
            // The period label uses the same text style as the widget's name label.
            ThemedTextView.applyTextStyle(periodView, theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
        }
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        super.refresh(widgetView, project, widget);
        if (graphView == null || !(widget instanceof SuperGraph)) {
            return;
        }
        SuperGraph graph = (SuperGraph) widget;
        widgetId = graph.getId();
        boolean live = graph.getPeriod() == GraphPeriod.LIVE;
        // Starts true, so a graph with no streams also counts as empty; any stream with a point in
        // the list for the current period makes it false.
        boolean empty = true;
        for (GraphDataStream stream : graph.getDataStreams()) {
            empty &= (live ? stream.getLiveValues() : stream.getValues()).isEmpty();
        }
        // The value text is repurposed as the no-value message, replacing what the base refresh
        // wrote, and is shown only while the graph is empty.
        valueView.setText(ResourceIds.noValue);
        valueView.setVisibility(empty ? View.VISIBLE : View.GONE);
        periodView.setText(graph.getPeriod().getLabelResId());
        fullscreenView.setVisibility(graph.isAllowFullScreen() ? View.VISIBLE : View.GONE);
        graphView.setGraph(graph);
    }
}
