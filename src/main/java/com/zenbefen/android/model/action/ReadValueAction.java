/*
 * Builds a code-20 dashboard action, the same code InitDashboardAction and WriteValueAction use,
 * whose body comes from the control's createReadHardwareBody.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.DashboardServerAction;
import com.zenbefen.android.model.Pin;

public final class ReadValueAction extends DashboardServerAction {

    public ReadValueAction(Control control, int dashboardId) {
        super(dashboardId, (byte) 20);

        setActionString(control.createReadHardwareBody());
    }

    /**
     * Uses the overload of createReadHardwareBody that takes a pin, so the body is built for the
     * given pin.
     */
    public ReadValueAction(Control control, Pin pin, int dashboardId) {
        super(dashboardId, (byte) 20);

        setActionString(control.createReadHardwareBody(pin));
    }
}
