/*
 * Keeps only pins whose type is VIRTUAL; PinFilterFactory returns it for virtual-only widgets.
 */
package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

public class VirtualPinFilter extends PinFilter {

    @Override
    public boolean accept(Pin pin) {
        return pin.getType() == PinType.VIRTUAL;
    }
}
