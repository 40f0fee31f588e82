/*
 * Builds a code-20 dashboard action whose body comes from the control's createWriteHardwareBody.
 * It also records the control id, widget type, pin index and pin type, which the getters read
 * back. The immediate flag starts false and changes only through setImmediate.
 */
package com.zenbefen.android.model.action;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.DashboardServerAction;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

public final class WriteValueAction extends DashboardServerAction {

    private boolean immediate;

    private int controlId;
    private WidgetType widgetType;

    private PinType pinType;
    private int pinIndex;

    public WriteValueAction(Control control, int dashboardId) {
        super(dashboardId, (byte) 20);

        // The body uses the control's current value and the one-argument createWriteHardwareBody.
        setActionString(control.createWriteHardwareBody(control.getValue()));

        controlId = control.getId();
        widgetType = control.getType();

        // The control must have a main pin: a null pin throws NullPointerException here, after the
        // body has been built.
        Pin pin = control.getPin();
        pinIndex = pin.getIndex();
        pinType = pin.getType();
    }

    /**
     * Writes the given value to a chosen pin instead of the control's current value and main pin,
     * so pinIndex and pinType come from that pin.
     */
    public WriteValueAction(Control control, String value, Pin pin, int dashboardId) {
        super(dashboardId, (byte) 20);

        setActionString(control.createWriteHardwareBody(value, pin));

        controlId = control.getId();
        widgetType = control.getType();
        pinIndex = pin.getIndex();
        pinType = pin.getType();
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public int getControlId() {
        return controlId;
    }

}
