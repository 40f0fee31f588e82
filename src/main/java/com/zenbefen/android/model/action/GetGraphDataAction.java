/*
 * Builds a server action with code 10 that requests graph data.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class GetGraphDataAction extends ServerAction {

    public GetGraphDataAction(int dashboardId, char graphRequestType, int historyGraphId) {
        super((byte) 10);
        // The request type char follows the id with no separator, then a space and the graph id:
        // dashboard 5, type 'g' and graph 12 give "5g 12".
        setActionString(String.valueOf(dashboardId) + graphRequestType + " " + historyGraphId);
    }

}
