/*
 * Pin layout of a board, split into digital, analog, PWM and virtual groups, any of which may be
 * absent. preparePins flattens the groups into one list of Pin objects sorted by index. A digital
 * or analog pin is flagged as PWM when its name also appears in the PWM set.
 */
package com.zenbefen.android.logic.boards.json;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PinMappings {
    public PinsGroup digital;
    public PinsGroup analog;
    public PwmGroup pwm;
    public VirtualGroup virtual;

    /**
     * A missing analog group falls back to 0..1023, the same defaults PinsGroup uses when arRange
     * is absent.
     */
    public int getAnalogMin() {
        return analog == null ? 0 : analog.getMin();
    }

    public int getAnalogMax() {
        return analog == null ? 1023 : analog.getMax();
    }

    /**
     * Each group that is present must have a non-null pins map or set, and a virtual group needs a
     * two-element range, because these are read without checks.
     */
    public List<Pin> preparePins() {
        List<Pin> pinList = new ArrayList<>();
        if (digital != null) {
            Set<Map.Entry<String, Integer>> digitalPins = digital.pins.entrySet();
            for (Map.Entry<String, Integer> pin : digitalPins) {
                String pinName = pin.getKey();
                Pin digitalPin = createDigital(pinName, pin.getValue(), pwm != null && pwm.pins.contains(pinName));
                pinList.add(digitalPin);
            }
        }

        if (analog != null) {
            Set<Map.Entry<String, Integer>> analogPins = analog.pins.entrySet();
            for (Map.Entry<String, Integer> pin : analogPins) {
                String pinName = pin.getKey();
                Pin analogPin = createAnalog(pinName, pin.getValue(), pwm != null && pwm.pins.contains(pinName));
                pinList.add(analogPin);
            }
        }

        if (virtual != null) {
            int from = virtual.pinsRange[0];
            int to = virtual.pinsRange[1];
            // Inclusive range with names built as V plus the index. For example, {0, 3} yields V0
            // to V3 with indices 0 to 3, and from greater than to yields none.
            for (int i = from; i <= to; i++) {
                Pin virtualPin = createVirtual("V" + i, i);
                pinList.add(virtualPin);
            }
        }

        // Collections.sort is stable, so pins that share an index keep insertion order: digital,
        // then analog, then virtual.
        Collections.sort(pinList, new PinComparator());
        return pinList;
    }

    private static Pin createDigital(String name, int index, boolean isPWM) {
        return new Pin(name, index, PinType.DIGITAL, isPWM);
    }

    private static Pin createAnalog(String name, int index, boolean isPWM) {
        return new Pin(name, index, PinType.ANALOG, isPWM);
    }

    private static Pin createVirtual(String name, int index) {
        return new Pin(name, index, PinType.VIRTUAL, false);
    }

    /**
     * Orders ascending by index, returning -1, 0 or 1 from a direct comparison.
     */
    static final class PinComparator implements Comparator<Pin> {
        @Override
        public int compare(final Pin first, final Pin second) {
            int xValue = first.getIndex();
            int yValue = second.getIndex();
            return xValue < yValue ? -1 : xValue == yValue ? 0 : 1;
        }
    }
}
