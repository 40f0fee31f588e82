package com.zenbefen.android.model.boards;

import com.zenbefen.android.logic.boards.json.Board;
import com.zenbefen.android.logic.boards.json.PinMappings;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A board the app knows: its name, its pins and the operations each pin group allows
 * ("dr"/"dw" digital read/write, "ar" analog read, "aw" analog (PWM) write, "vr"/"vw" virtual).
 */
public final class HardwareModel {

    /**
     * Boards that take their Wi-Fi credentials and token from the app (Wi-Fi provisioning).
     */
    public static final String[] DYNAMIC_PROVISIONING_SUPPORTED_BOARDS = {"ESP8266", "ESP32", "SparkFun Zenbefen Board"};

    private final String name;
    private final PinMappings map;
    private final List<Pin> pins;

    public HardwareModel(Board board) {
        this.name = board.name;
        this.map = board.map == null ? new PinMappings() : board.map;
        this.pins = Collections.unmodifiableList(map.preparePins());
    }

    public static boolean isSparkfunHardware(String boardType) {
        return boardType != null && boardType.startsWith("SparkFun");
    }

    public static boolean isSparkfunHardware(Device device) {
        return device != null && isSparkfunHardware(device.getBoardType());
    }

    /**
     * The pin of the list with the split pin's type and index, or null.
     */
    public static Pin getPin(SplitPin splitPin, List<Pin> pins) {
        if (SplitPin.isEmpty(splitPin) || pins == null) {
            return null;
        }
        for (Pin pin : pins) {
            if (pin.getIndex() == splitPin.getPinIndex() && pin.getType() == splitPin.getPinType()) {
                return pin;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * All pins, sorted by index.
     */
    public List<Pin> getPins() {
        return pins;
    }

    public List<Pin> getPins(PinType type) {
        List<Pin> result = new ArrayList<>();
        for (Pin pin : pins) {
            if (pin.getType() == type) {
                result.add(pin);
            }
        }
        return result;
    }

    public Pin getPin(int index, PinType type) {
        for (Pin pin : pins) {
            if (pin.getIndex() == index && pin.getType() == type) {
                return pin;
            }
        }
        return null;
    }

    public Pin getPin(SplitPin splitPin) {
        return getPin(splitPin, pins);
    }

    /**
     * The board pin the widget is bound to, or null.
     */
    public Pin getPin(OnePinWidget widget) {
        return widget == null ? null : getPin(widget.getPinIndex(), widget.getPinType());
    }

    /**
     * The board pin at the given slot of a multi-pin widget, or null.
     */
    public Pin getPin(MultiPinWidget widget, int index) {
        return widget == null || index >= widget.getPinsCount() ? null : getPin(widget.getPin(index));
    }

    /**
     * True if the board's pins of that type allow the operation, e.g. "dw" on analog pins.
     */
    public boolean isOperationSupported(PinType type, String operation) {
        String[] ops = null;
        if (type == PinType.DIGITAL && map.digital != null) {
            ops = map.digital.ops;
        } else if (type == PinType.ANALOG && map.analog != null) {
            ops = map.analog.ops;
        } else if (type == PinType.VIRTUAL && map.virtual != null) {
            ops = map.virtual.ops;
        }
        if (ops == null) {
            return false;
        }
        for (String op : ops) {
            if (op.equals(operation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Analog read range.
     */
    public int getArMin() {
        return map.getAnalogMin();
    }

    public int getArMax() {
        return map.getAnalogMax();
    }

    /**
     * Analog (PWM) write range.
     */
    public int getPwmMin() {
        return map.pwm == null ? 0 : map.pwm.getMin();
    }

    public int getPwmMax() {
        return map.pwm == null ? 255 : map.pwm.getMax();
    }

    @Override
    public String toString() {
        return name;
    }
}
