/*
 * Accepts every pin, so PinFilter.filter keeps each non-null pin.
 */
package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.Pin;

public class AnyPinFilter extends PinFilter {

    @Override
    public boolean accept(Pin pin) {
        return true;
    }
}
