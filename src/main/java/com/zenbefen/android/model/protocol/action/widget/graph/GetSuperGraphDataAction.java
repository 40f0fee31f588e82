package com.zenbefen.android.model.protocol.action.widget.graph;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Command 10 (graph data, the number the old protocol used): asks for one page of a SuperGraph's
 * history for a period. Body "projectId\0widgetId\0period\0page"; the answer is a
 * GetSuperGraphDataResponse carrying this action and the packed points.
 */
public final class GetSuperGraphDataAction extends ProjectServerAction {

    private final int widgetId;

    private final GraphPeriod graphPeriod;

    private final int page;

    private GetSuperGraphDataAction(int projectId, int widgetId, GraphPeriod graphPeriod, int page) {
        super((short) 10, projectId);
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        setFields(widgetId, graphPeriod.name(), page);
    }

    /** The live period always asks for the first page; other periods for the graph's current page. */
    public static GetSuperGraphDataAction createGetSuperGraphDataAction(int projectId, SuperGraph superGraph, GraphPeriod graphPeriod) {
        int page = graphPeriod == GraphPeriod.LIVE ? 0 : superGraph.getPeriodPage();
        return new GetSuperGraphDataAction(projectId, superGraph.getId(), graphPeriod, page);
    }

    public int getWidgetId() {
        return widgetId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getPage() {
        return page;
    }
}
