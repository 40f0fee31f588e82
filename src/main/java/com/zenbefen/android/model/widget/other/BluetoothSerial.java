/*
 * Holds a classic Bluetooth serial widget for its target device, with one name string kept through
 * copy.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Bluetooth (classic serial) widget; name holds the address of the picked device.
 */
public class BluetoothSerial extends TargetWidget {

    private String name;

    public BluetoothSerial() {
        super(WidgetType.BLUETOOTH_SERIAL);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Only another BluetoothSerial passes this check. A Bluetooth LE widget does not, so only
        // the base fields come from it.
        if (widget instanceof BluetoothSerial) {
            BluetoothSerial other = (BluetoothSerial) widget;
            name = other.name;
        }
    }
}
