package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

/**
 * Command 20 (hardware): writes a widget value to a device pin. Body
 * "projectId-deviceId\0<pinType>w\0pinIndex\0value", the same shape the server pushes back.
 */
public final class WriteValueAction extends ProjectServerAction {

    private final int deviceId;

    private final int widgetId;

    private final PinType pinType;

    private final int pinIndex;

    private final String value;

    private final boolean immediate;

    private WriteValueAction(int projectId, int deviceId, int widgetId, PinType pinType, int pinIndex,
                             String value, boolean immediate) {
        super((short) 20, projectId);
        this.deviceId = deviceId;
        this.widgetId = widgetId;
        this.pinType = pinType;
        this.pinIndex = pinIndex;
        this.value = value;
        this.immediate = immediate;
        setBody(String.valueOf(projectId) + '-' + deviceId + '\0'
                + HardwareMessage.create(String.valueOf(pinType.code) + 'w', pinIndex, value));
    }

    /**
     * Writes the widget's current value to its pin on its target device, at once.
     */
    public static WriteValueAction obtain(OnePinWidget widget, int projectId) {
        return new WriteValueAction(projectId, widget.getTargetId(), widget.getId(), widget.getPinType(),
                widget.getPinIndex(), widget.getValue(), true);
    }

    /**
     * Writes the value of one pin of a multi-pin widget (e.g. a joystick axis), at once.
     */
    public static WriteValueAction obtain(MultiPinWidget widget, int index, int projectId) {
        return new WriteValueAction(projectId, widget.getTargetId(), widget.getId(), widget.getPinType(index),
                widget.getPinIndex(index), widget.getValue(index), true);
    }

    /**
     * Writes a device tile's value to its template's pin on the tile's device, at once.
     */
    public static WriteValueAction obtain(WelteRa widget, TileTemplate template, Tile tile, int projectId) {
        return new WriteValueAction(projectId, tile.getDeviceId(), widget.getId(), template.getSplitPin().getPinType(),
                template.getSplitPin().getPinIndex(), tile.getSplitPin().getValue(), true);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public String getValue() {
        return value;
    }

    public boolean isImmediate() {
        return immediate;
    }
}
