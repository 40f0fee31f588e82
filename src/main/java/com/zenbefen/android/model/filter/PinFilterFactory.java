/*
 * Picks the PinFilter for a widget from the pin types it supports: virtual only, non-virtual only,
 * or any pin otherwise.
 */
package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.enums.PinType;

public final class PinFilterFactory {

    private PinFilterFactory() {
    }

    /**
     * The filter for a widget that supports the given pin types.
     */
    public static PinFilter create(PinType[] supported) {
        boolean virtual = false;
        boolean physical = false;
        if (supported != null) {
            for (PinType type : supported) {
                if (type == PinType.VIRTUAL) {
                    virtual = true;
                } else if (type != null) {
                    physical = true;
                }
            }
        }
        if (virtual && !physical) {
            return new VirtualPinFilter();
        }
        if (physical && !virtual) {
            return new AnalogAndDigitalPinFilter();
        }
        // Reached when both kinds appear or none do (null, empty or all-null array), e.g.
        // {VIRTUAL, DIGITAL} gives AnyPinFilter.
        return new AnyPinFilter();
    }
}
