package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.Pin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the pins a widget may use out of a board's pins. Serializable, so it travels in dialog
 * arguments.
 */
public abstract class PinFilter implements Serializable {

    /**
     * A new list with the accepted pins, in their order.
     */
    public List<Pin> filter(List<Pin> pins) {
        List<Pin> result = new ArrayList<>();
        if (pins == null) {
            return result;
        }
        for (Pin pin : pins) {
            if (pin != null && accept(pin)) {
                result.add(pin);
            }
        }
        return result;
    }

    public abstract boolean accept(Pin pin);
}
