package com.zenbefen.android.model.widget.other.reporting;

import com.zenbefen.android.model.enums.PinType;

/**
 * One pin whose data goes into the reports, with the label it has there.
 */
public class ReportDataStream {

    public byte pinIndex = -1;

    public PinType pinType;

    public String label;

    /**
     * Picked in the report screen; not stored.
     */
    public transient boolean isSelected;

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }
}
