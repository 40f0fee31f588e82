/*
 * Pairs the ServerResponse ids with a list of Dashboard objects; when built through the
 * two-argument constructor the list stays null and getDashboards returns null.
 */
package com.zenbefen.android.model.response;

import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.ServerResponse;

import java.util.List;

public final class LoadProfileResponse extends ServerResponse {

    private List<Dashboard> dashboards;

    public LoadProfileResponse(char actionId, char messageId) {
        super(actionId, messageId);
    }

    public LoadProfileResponse(char actionId, char messageId, List<Dashboard> dashboards) {
        super(actionId, messageId);
        this.dashboards = dashboards;
    }

    public List<Dashboard> getDashboards() {
        return dashboards;
    }
}
