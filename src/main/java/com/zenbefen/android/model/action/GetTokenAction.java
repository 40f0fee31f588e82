/*
 * Builds a dashboard-bound server action with code 5; the dashboard id goes to
 * DashboardServerAction and, in decimal, becomes the action string.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.DashboardServerAction;

public final class GetTokenAction extends DashboardServerAction {

    public GetTokenAction(int dashboardId) {
        super(dashboardId, (byte) 5);
        setActionString(String.valueOf(dashboardId));
    }
}
