/*
 * Builds a server action with code 7 whose action string is the dashboard id in decimal, so 42
 * becomes "42". The equals and hashCode methods extend the ServerAction versions with the
 * dashboard id. Two instances are equal only when the superclass check passes and their ids match.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.ServerAction;

public final class ActivateAction extends ServerAction {

    private final int dashboardId;

    public ActivateAction(int dashboardId) {
        super((byte) 7);
        this.dashboardId = dashboardId;
        setActionString(String.valueOf(dashboardId));
    }

    public int getDashboardId() {
        return dashboardId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ActivateAction that = (ActivateAction) o;

        return dashboardId == that.dashboardId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + dashboardId;
        return result;
    }
}
