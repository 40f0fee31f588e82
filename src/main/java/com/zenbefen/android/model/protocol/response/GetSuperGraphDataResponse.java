package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Data for one SuperGraph widget; the graph is redrawn.
 */
public class GetSuperGraphDataResponse extends ServerResponse {

    private final int widgetId;

    public GetSuperGraphDataResponse(int messageId, short code, short actionId, int projectId, int widgetId) {
        super(messageId, code, actionId);
        setProjectId(projectId);
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    private com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction action;

    private byte[] data;

    /** The request this answers and the packed points it brought (null or empty: no data). */
    public void setRequest(com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction action, byte[] data) {
        this.action = action;
        this.data = data;
    }

    public com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction getGetSuperGraphDataAction() {
        return action;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isNoData() {
        return data == null || data.length == 0;
    }
}
