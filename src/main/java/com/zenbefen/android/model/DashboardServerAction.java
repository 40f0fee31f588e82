/*
 * Adds the id of the target dashboard to a ServerAction built from an action code.
 */
package com.zenbefen.android.model;

public class DashboardServerAction extends ServerAction {
    private int dashboardId;

    public DashboardServerAction(int dashboardId, byte action) {
        super(action);
        this.dashboardId = dashboardId;
    }

    public int getDashboardId() {
        return dashboardId;
    }
}
