package com.zenbefen.android.model.response;

import com.zenbefen.android.model.ServerResponse;

public final class ReadValueResponse extends ServerResponse {

    private String controlValue;

    private int controlId;

    private int dashboardId;

    public ReadValueResponse(char actionId, int dashboardId, int controlId, String controlValue) {
        // Every instance gets the same fixed message id; only the action id comes from the caller.
        super(actionId, '\u00c8');

        this.dashboardId = dashboardId;
        this.controlId = controlId;
        this.controlValue = controlValue;
    }

    public int getControlId() {
        return controlId;
    }

    public String getControlValue() {
        return controlValue;
    }

    public int getDashboardId() {
        return dashboardId;
    }
}
