/*
 * Builds a dashboard action with code 9 whose action string is the dashboard id in decimal, the
 * same body GetTokenAction sends with code 5.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.DashboardServerAction;

public final class RefreshTokenAction extends DashboardServerAction {

    public RefreshTokenAction(int dashboardId) {
        super(dashboardId, (byte) 9);
        setActionString(String.valueOf(dashboardId));
    }
}
