/*
 * Holds the settings and runtime data of a graph widget with several streams. Each GraphDataStream
 * carries its own target and pin, so getPins, setValue, onSelectorTargetChanged and clear all walk
 * the stream list and act only on the streams that match. setValue places live points on an x axis
 * measured from liveStartTs, so with liveStartTs still 0 the x values count from the epoch. The
 * transient paging fields are skipped by serialization and are not carried by copy, while copy
 * rebuilds the stream list from fresh copies.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Enhanced graph: up to 4 data streams, each on its own target, shown over a chosen period.
 */
public class SuperGraph extends Widget implements MultiTargetWidget {

    /**
     * Each instance starts with its own clone of this array, so changes made inside one graph's
     * selectedPeriods array don't reach the shared constant.
     */
    public static final GraphPeriod[] DEFAULT_PERIODS = {GraphPeriod.LIVE, GraphPeriod.ONE_HOUR,
            GraphPeriod.SIX_HOURS, GraphPeriod.DAY, GraphPeriod.WEEK, GraphPeriod.MONTH, GraphPeriod.THREE_MONTHS};

    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.ONE_HOUR;

    /**
     * Streams in display order; getDataStreams hands out this list itself, so callers add and
     * remove streams by changing it.
     */
    private ArrayList<GraphDataStream> dataStreams = new ArrayList<>();

    private GraphPeriod period = DEFAULT_PERIOD;

    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS.clone();

    private Stacking stacking = Stacking.NO_STACKING;

    private TextAlignment textAlignment = TextAlignment.LEFT;

    private boolean allowFullScreen;

    private boolean overrideYAxis;

    private boolean showLegend = true;

    private boolean showTitle = true;

    private boolean xAxisValues = true;

    /**
     * Paging and loading state for history requests, kept only in memory.
     */
    private transient long historyStartTs;

    /**
     * Origin of the live x axis that setValue measures from.
     */
    private transient long liveStartTs;

    private transient long historyEnd;

    private transient long periodStart;

    private transient long previousPageEnd;

    private transient int periodPage;

    private transient int missedPageCount;

    private transient boolean lastPageReached;

    private transient boolean onLoading;

    public SuperGraph() {
        super(WidgetType.ENHANCED_GRAPH);
    }

    /**
     * A new stream for the given target, in the theme's graph color and with the board's
     * default range.
     */
    public GraphDataStream createDataStream(AppTheme theme, int targetId, HardwareModel model) {
        // The new stream is not added to dataStreams; the caller must add it before getPins,
        // setValue or isActive can see it.
        GraphDataStream stream = new GraphDataStream(targetId, theme.getDefaultColor(WidgetType.ENHANCED_GRAPH));
        SplitPin pin = stream.getSplitPin();
        // The range comes from the ENHANCED_GRAPH widget type's defaults for the given board
        // model.
        pin.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(model));
        pin.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(model));
        return stream;
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    public void setPeriod(GraphPeriod period) {
        this.period = period;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public boolean isPeriodSelected(GraphPeriod period) {
        // A negative index from GraphPeriod.find means the period is absent, so an empty or
        // unmatched array gives false.
        return GraphPeriod.find(selectedPeriods, period) >= 0;
    }

    public Stacking getStacking() {
        return stacking;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    public void setXAxisValues(boolean xAxisValues) {
        this.xAxisValues = xAxisValues;
    }

    /**
     * A graph asks for data only while enabled and bound to at least one pin.
     */
    @Override
    public boolean isActive() {
        // The inherited check goes first, so a disabled graph is inactive even with bound pins; an
        // empty stream list also gives false.
        if (!super.isActive()) {
            return false;
        }
        for (GraphDataStream stream : dataStreams) {
            if (SplitPin.isNotEmpty(stream.getSplitPin())) {
                return true;
            }
        }
        return false;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public void setLiveStartTs(long liveStartTs) {
        this.liveStartTs = liveStartTs;
    }

    public void setHistoryEnd(long historyEnd) {
        this.historyEnd = historyEnd;
    }

    public long getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public void setPreviousPageEnd(long previousPageEnd) {
        this.previousPageEnd = previousPageEnd;
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    public void setLastPageReached(boolean lastPageReached) {
        this.lastPageReached = lastPageReached;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    @Override
    public Pin[] getPins(int targetId) {
        List<Pin> pins = new ArrayList<>();
        for (GraphDataStream stream : dataStreams) {
            // Each matching stream adds one entry, so two streams bound to the same pin on this
            // target give that pin twice; streams with empty pins are left out, and no match gives
            // an empty array.
            if (stream.getTargetId() == targetId && SplitPin.isNotEmpty(stream.getSplitPin())) {
                pins.add(stream.getSplitPin().getPin());
            }
        }
        return pins.toArray(new Pin[0]);
    }

    /**
     * A live value from the device: each stream on that device and pin gets it as a point of now
     * on the live axis, which counts LIVE's steps from the live start, and its live range grows
     * to hold it. Values that aren't numbers are skipped.
     */
    @Override
    public boolean setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean immediately) {
        float y;
        try {
            // Parsing happens once, before the loop, and a value that isn't a number returns false
            // without touching any stream.
            y = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return false;
        }
        long ts = System.currentTimeMillis();
        boolean changed = false;
        for (GraphDataStream stream : dataStreams) {
            // A stream takes the value only when its target equals the device id and its split pin
            // is that pin; several streams can match, and each gets its own point.
            if (stream.getTargetId() != deviceId || !stream.getSplitPin().isSamePin(pinType, pinIndex)) {
                continue;
            }
            ArrayList<Value> values = stream.getLiveValues();
            // x is the time elapsed since liveStartTs divided by LIVE's granularity scale; for a
            // scale of 1000, a value arriving 5000 ms after liveStartTs lands at x = 5.0.
            values.add(new Value((ts - liveStartTs) * 1f / GraphPeriod.LIVE.granularity.scale, y, ts));
            // After a clear the list is empty but the stored live min and max remain, so the first
            // point resets both to y instead of comparing against old bounds; an old range of
            // 0..100 followed by a first point of 42 gives 42..42, and a second point of 50 gives
            // 42..50.
            boolean first = values.size() == 1;
            stream.setMinYLive(first ? y : Math.min(stream.getMinYLive(), y));
            stream.setMaxYLive(first ? y : Math.max(stream.getMaxYLive(), y));
            changed = true;
        }
        // True when at least one stream took the value.
        return changed;
    }

    @Override
    public void onSelectorTargetChanged(int widgetId, int deviceId, int projectId, List<ServerAction> awaits) {
        // Streams aimed at the selector, whose target is its widget id, drop both their history
        // and live points, so points from the previously picked device don't mix with the new
        // one's.
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() == widgetId) {
                stream.getValues().clear();
                stream.getLiveValues().clear();
            }
        }
    }

    @Override
    public void setTargetId(int targetId) {
        // Every stream gets the same target, replacing any targets set per stream.
        for (GraphDataStream stream : dataStreams) {
            stream.setTargetId(targetId);
        }
    }

    @Override
    public void clear() {
        // Inherited state is cleared first, then both point lists of each stream; stream settings
        // and the stored live min and max stay.
        super.clear();
        for (GraphDataStream stream : dataStreams) {
            stream.getValues().clear();
            stream.getLiveValues().clear();
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Any changed stream returns true before the inherited comparison runs.
        for (GraphDataStream stream : dataStreams) {
            if (stream.isChanged(project)) {
                return true;
            }
        }
        return super.isChanged(project);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof SuperGraph) {
            SuperGraph other = (SuperGraph) widget;
            // A fresh list of GraphDataStream copies replaces the old one, so the two graphs hold
            // separate stream objects.
            dataStreams = new ArrayList<>();
            for (GraphDataStream stream : other.dataStreams) {
                GraphDataStream copy = new GraphDataStream();
                copy.copy(stream);
                dataStreams.add(copy);
            }
            period = other.period;
            // Cloned so the two graphs don't share one array.
            selectedPeriods = other.selectedPeriods.clone();
            stacking = other.stacking;
            textAlignment = other.textAlignment;
            allowFullScreen = other.allowFullScreen;
            overrideYAxis = other.overrideYAxis;
            showLegend = other.showLegend;
            showTitle = other.showTitle;
            xAxisValues = other.xAxisValues;
        }
    }
}
