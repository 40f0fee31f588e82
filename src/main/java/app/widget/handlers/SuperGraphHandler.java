/*
 * Turns server graph data into plot points for a SuperGraph widget. onLoad resets the graph and
 * requests data for its period, plus LIVE data when that period is selected. onServerResponse
 * filters replies by project and period and sends the payload to applyLiveData or
 * applyHistoryData. Both parse the same binary layout into Value objects, prepend them to each
 * stream and prune points that do not move forward in x. x is the time since a start timestamp
 * divided by the period's granularity scale. History data then goes through updateHistoryWindow,
 * which sets per-stream Y ranges and the graph's paging window.
 */
package app.widget.handlers;

import android.content.Context;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.project.WidgetHandler;

/**
 * Widget handler for Graph widget
 * Prepares data for visual representation.
 */
public final class SuperGraphHandler extends WidgetHandler {

    /**
     * Sets every value's x from its timestamp and removes each value whose x is not strictly
     * greater than the last kept x. The list must therefore be in ascending time order to lose
     * nothing but repeats. For example, x values 0.0, 0.5, 0.5, 0.3 and 1.2 keep 0.0, 0.5 and 1.2.
     * The starting lastPt of -10000 also drops any point at or below that x.
     */
    private static void normalizeValues(ArrayList<Value> values, long startTs, long scale) {
        float lastPt = -10000;
        Iterator<Value> iterator = values.iterator();
        while (iterator.hasNext()) {
            Value value = iterator.next();

            float pt = (value.ts - startTs) * 1f / scale;
            value.x = pt;

            //skip points of same place
            if (Float.compare(lastPt, pt) != -1) {
                iterator.remove();
            } else {
                lastPt = pt;
            }
        }
    }

    /**
     * An empty list returns Float.MAX_VALUE for a minimum and -Float.MAX_VALUE for a maximum.
     * Callers check for empty lists and use 0 instead.
     */
    private static float findExtremeY(ArrayList<Value> values, boolean minimum) {
        float extreme = minimum ? Float.MAX_VALUE : -Float.MAX_VALUE;

        for (Value value : values) {
            if (minimum) {
                extreme = Math.min(extreme, value.y);
            } else {
                extreme = Math.max(extreme, value.y);
            }
        }

        return extreme;
    }

    /**
     * Merges one page of history into each stream's values. The requested window ends now and
     * reaches back (page + 1) periods. For example, with a count of 24 and a scale of 3,600,000
     * ms, page 1 starts 48 × 3,600,000 ms before now.
     */
    private void applyHistoryData(SuperGraph graph, ArrayList<GraphDataStream> dataStreams,
                                  GraphPeriod graphPeriod, int page, byte[] data) {
        if (graphPeriod == GraphPeriod.LIVE) {
            applyLiveData(graph, dataStreams, data);
        } else {
            long correction = graphPeriod.granularity.scale;

            long nowTs = new DateTime(DateTimeZone.UTC).getMillis();
            long startTs = nowTs - graphPeriod.count * correction * (page + 1);

            ByteBuffer bb = ByteBuffer.wrap(data);
            // After this 4-byte header, streams follow in list order, each as an int count
            // followed by its entries. ByteBuffer reads them big-endian by default. Data shorter
            // than 4 bytes makes this read throw.
            bb.getInt(); //skip header

            int streamIndex = 0;
            while (bb.remaining() >= 4 && streamIndex < dataStreams.size()) {
                GraphDataStream dataStream = dataStreams.get(streamIndex);
                ArrayList<Value> oldValues = dataStream.getValues();

                // Existing points are moved onto this page's startTs first, so old and new points
                // share one x origin before they are merged.
                for (Value value : oldValues) {
                    float pt = (value.ts - startTs) * 1f / correction;
                    value.x = pt;
                }

                int length = bb.getInt();
                if (length == 0) {
                    streamIndex++; //if no element increment
                    continue;
                }
                //each value is a double followed by a long
                if (length < 0 || length > bb.remaining() / 16) {
                    break;
                }

                ArrayList<Value> newValues = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    float val = (float) bb.getDouble();
                    long ts = bb.getLong();

                    float pt = (ts - startTs) * 1f / correction;
                    newValues.add(new Value(pt, val, ts));
                }

                if (streamIndex < dataStreams.size()) {
                    // New points go in front of the existing ones. Pruning then drops any that do
                    // not advance in x, such as points that overlap data already held.
                    oldValues.addAll(0, newValues);
                    normalizeValues(oldValues, startTs, correction);
                }

                streamIndex++;
            }

            // Runs even when parsing stopped early, so the Y ranges and the window reflect
            // whatever was merged.
            updateHistoryWindow(graph, page, startTs, correction, nowTs);
        }
    }

    /**
     * Builds live points from data up to the graph's live start timestamp. Every stream's live
     * values are then placed relative to firstTs, the earliest kept timestamp, so the oldest point
     * sits at x = 0. For example, with startTs 1000 and timestamps 800, 900 and 1100, the 1100
     * point is skipped, firstTs becomes 800 and x = (ts − 800) / scale.
     */
    private void applyLiveData(SuperGraph graph, ArrayList<GraphDataStream> dataStreams, byte[] data) {
        long correction = GraphPeriod.LIVE.granularity.scale;
        long startTs = graph.getLiveStartTs();

        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.getInt(); //skip header

        long firstTs = startTs;
        int streamIndex = 0;
        while (bb.remaining() >= 4 && streamIndex < dataStreams.size()) {
            GraphDataStream dataStream = dataStreams.get(streamIndex);

            int length = bb.getInt();
            if (length == 0) {
                streamIndex++; //if no element increment
                continue;
            }
            //each value is a double followed by a long
            if (length < 0 || length > bb.remaining() / 16) {
                break;
            }

            ArrayList<Value> newValues = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                float val = (float) bb.getDouble();
                long ts = bb.getLong();

                //skip points newer than live start, but keep reading the rest of the stream
                if (ts > startTs) {
                    continue;
                }

                firstTs = Math.min(ts, firstTs);

                float pt = (ts - startTs) * 1f / correction;
                newValues.add(new Value(pt, val, ts));
            }

            // Streams without live support still use up their bytes but keep no points.
            if (dataStream.isLiveSupported() && streamIndex < dataStreams.size()) {
                if (!newValues.isEmpty()) {
                    ArrayList<Value> oldValues = dataStream.getLiveValues();
                    oldValues.addAll(0, newValues);
                }
            }

            streamIndex++;
        }

        //normalize values for all streams
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> oldValues = dataStream.getLiveValues();

            //adjust value positions based on firstTs
            for (Value value : oldValues) {
                float pt = (value.ts - firstTs) * 1f / correction;
                value.x = pt;
            }

            normalizeValues(oldValues, firstTs, correction);

            if (oldValues.isEmpty()) {
                dataStream.setMinYLive(0);
                dataStream.setMaxYLive(0);
            } else {
                dataStream.setMinYLive(findExtremeY(oldValues, true));
                dataStream.setMaxYLive(findExtremeY(oldValues, false));
            }
        }

        // The stored live start moves back to the earliest kept timestamp, which is the origin the
        // x values now use.
        if (startTs != firstTs) {
            graph.setLiveStartTs(firstTs);
        }
    }

    /**
     * Sets each stream's Y range and derives the graph's history window, in granularity units,
     * from the earliest and latest timestamps across all streams. It takes the first and last
     * element of each list as that stream's oldest and newest point. If every stream is empty,
     * only the Y ranges change.
     */
    private static void updateHistoryWindow(SuperGraph graph, int page, long startTs, long correction, long nowTs) {
        ArrayList<GraphDataStream> dataStreams = graph.getDataStreams();
        long firstTs = Long.MAX_VALUE, lastTs = Long.MIN_VALUE;
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> values = dataStream.getValues();
            if (values.isEmpty()) {
                dataStream.setMinY(0);
                dataStream.setMaxY(0);
            } else {
                long firstTsStream = values.get(0).ts;
                firstTs = Math.min(firstTsStream, firstTs);

                long lastTsStream = values.get(values.size() - 1).ts;
                lastTs = Math.max(lastTsStream, lastTs);

                dataStream.setMinY(findExtremeY(values, true));
                dataStream.setMaxY(findExtremeY(values, false));
            }
        }

        if (firstTs != Long.MAX_VALUE) {
            GraphPeriod period = graph.getPeriod();

            // The data reaches back before the requested start. Every stream is moved onto
            // firstTs, and the history end becomes the distance from firstTs to now in scale
            // units.
            if (firstTs < startTs) {
                for (GraphDataStream dataStream : dataStreams) {
                    ArrayList<Value> values = dataStream.getValues();

                    for (Value value : values) {
                        float pt = (value.ts - firstTs) * 1f / correction;
                        value.x = pt;
                    }

                    normalizeValues(values, firstTs, correction);
                }

                graph.setHistoryStartTs(firstTs);
                long historyEnd = (nowTs - firstTs) / period.granularity.scale;
                graph.setHistoryEnd(historyEnd);

                // If the newest point falls inside the window and no pages were missed, the period
                // starts at the requested start measured from firstTs, cut down to a whole unit.
                // For example, a start 30.7 units after firstTs gives 30.
                if (lastTs >= startTs && graph.getMissedPageCount() <= 0) {
                    long periodStart = (int) ((startTs - firstTs) * 1f / correction);
                    graph.setPeriodStart(periodStart);
                    graph.setPreviousPageEnd(periodStart);

                    graph.setMissedPageCount(0);
                } else {
                    // Otherwise a later page adds one missed page and moves the period start back
                    // one period per missed page from the history end.
                    if (page > 0) {
                        int missed = graph.getMissedPageCount() + 1;
                        graph.setMissedPageCount(missed);

                        long periodStart = historyEnd - missed * period.count;
                        graph.setPeriodStart(periodStart);

                        graph.setPreviousPageEnd(periodStart);
                    } else {
                        long periodStart = historyEnd - period.count;
                        graph.setPeriodStart(periodStart);

                        // On the first page, the number of missed pages comes from the gap between
                        // now and the newest point. For example, with a count of 24 and a gap of
                        // 50 units, 50 / 24 + 1 = 3 in integer division, so the previous page ends
                        // 72 units before the history end.
                        int missed = (int) ((nowTs - lastTs) / (period.count * period.granularity.scale) + 1);
                        graph.setPreviousPageEnd(historyEnd - missed * period.count);

                        graph.setMissedPageCount(missed);
                    }
                }

            } else if (firstTs > startTs) {
                // The data starts after the requested start. A later page moves its points onto
                // the first real timestamp. Page 0 keeps startTs as its origin, which its points
                // already use.
                if (page > 0) {
                    for (GraphDataStream dataStream : dataStreams) {
                        ArrayList<Value> values = dataStream.getValues();

                        for (Value value : values) {
                            float pt = (value.ts - firstTs) * 1f / correction;
                            value.x = pt;
                        }

                        normalizeValues(values, firstTs, correction);
                    }

                    graph.setHistoryStartTs(firstTs);
                } else {
                    graph.setHistoryStartTs(startTs);
                }

                graph.setPeriodStart(0);
                graph.setPreviousPageEnd(0);
                graph.setHistoryEnd((nowTs - graph.getHistoryStartTs()) / period.granularity.scale);
                graph.setMissedPageCount(0);
            } else {
                graph.setPeriodStart(0);
                graph.setPreviousPageEnd(0);
                graph.setHistoryStartTs(startTs);
                graph.setHistoryEnd((page + 1) * period.count);
                graph.setMissedPageCount(0);
            }
        }
    }

    @Override
    public void onLoad(Context appContext, Project appProject, Widget widget) {
        if (!widget.isActive()) {
            return;
        }

        SuperGraph superGraph = (SuperGraph) widget;
        superGraph.clear();
        // The live window ends at load time, and applyLiveData skips points newer than this.
        superGraph.setLiveStartTs(System.currentTimeMillis());
        superGraph.setOnLoading(true);

        superGraph.setPeriodPage(0);

        GraphPeriod graphPeriod = superGraph.getPeriod();
        int projectId = appProject.getId();
        // A non-live period gets a history request here. A LIVE request is sent separately
        // whenever isPeriodSelected reports LIVE, so one load can send both.
        if (graphPeriod != GraphPeriod.LIVE) {
            GetSuperGraphDataAction action = GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, graphPeriod);
            CommunicationService.sendAction(appContext, action);
        }

        if (superGraph.isPeriodSelected(GraphPeriod.LIVE)) {
            GetSuperGraphDataAction action = GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, GraphPeriod.LIVE);
            CommunicationService.sendAction(appContext, action);
        }
    }

    @Override
    public void onChange(Context appContext, Project appProject, Widget widget) {
        ((SuperGraph) widget).setOnLoading(false);
    }

    @Override
    public void onServerResponse(Context appContext, Project appProject, Widget widget, ServerResponse response) {
        if (response instanceof GetSuperGraphDataResponse && widget instanceof SuperGraph) {
            GetSuperGraphDataResponse getSuperGraphDataResponse = (GetSuperGraphDataResponse) response;

            GetSuperGraphDataAction action = getSuperGraphDataResponse.getGetSuperGraphDataAction();
            // Replies without their action, or made for another project, are dropped.
            if (action == null || action.getProjectId() != appProject.getId()) {
                return;
            }

            SuperGraph superGraph = (SuperGraph) widget;

            GraphPeriod widgetGraphPeriod = superGraph.getPeriod();
            GraphPeriod responseGraphPeriod = action.getGraphPeriod();
            int responsePage = action.getPage();

            boolean noData = getSuperGraphDataResponse.isNoData();

            // While the widget shows LIVE, every stream's live values are cleared first, so each
            // reply replaces them rather than adding to them.
            if (widgetGraphPeriod == GraphPeriod.LIVE) {
                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                for (GraphDataStream dataStream : dataStreams) {
                    ArrayList<Value> values = dataStream.getLiveValues();
                    values.clear();
                }

                if (!noData) {
                    byte[] data = getSuperGraphDataResponse.getData();
                    if (data != null) {
                        applyLiveData(superGraph, dataStreams, data);
                    }
                }
            } else if (widgetGraphPeriod == responseGraphPeriod) {
                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                int page = superGraph.getPeriodPage();

                // An empty reply for a later page means there is no older data. The page counter
                // steps back, loading ends, and the window is recomputed with the page number from
                // before the step back.
                if (page > 0 && noData) {
                    superGraph.setPeriodPage(page - 1);

                    superGraph.setOnLoading(false);
                    superGraph.setLastPageReached(true);

                    long correction = widgetGraphPeriod.granularity.scale;
                    long nowTs = new DateTime(DateTimeZone.UTC).getMillis();
                    long startTs = nowTs - widgetGraphPeriod.count * correction * (page + 1);
                    updateHistoryWindow(superGraph, page, startTs, correction, nowTs);
                } else {
                    // A first-page reply replaces the history instead of extending it.
                    if (responsePage == 0) {
                        for (GraphDataStream dataStream : dataStreams) {
                            ArrayList<Value> values = dataStream.getValues();
                            values.clear();
                        }
                    }

                    if (!noData) {
                        byte[] data = getSuperGraphDataResponse.getData();
                        if (data != null) {
                            // The widget's current page, not the page carried in the action,
                            // decides where the window starts.
                            applyHistoryData(superGraph, dataStreams, widgetGraphPeriod, page, data);
                        }
                    }

                    superGraph.setOnLoading(false);
                }
            }
        }
    }

}
