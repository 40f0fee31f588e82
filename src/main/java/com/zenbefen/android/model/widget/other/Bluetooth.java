/*
 * Holds a Bluetooth LE widget for its target device, with one name string that copy takes from
 * another Bluetooth widget.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Bluetooth LE widget; name holds the address of the connected device.
 */
public class Bluetooth extends TargetWidget {

    private String name;

    public Bluetooth() {
        super(WidgetType.BLUETOOTH);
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
        // BluetoothSerial is a separate class and fails this check, so its name is never copied
        // here.
        if (widget instanceof Bluetooth) {
            Bluetooth other = (Bluetooth) widget;
            name = other.name;
        }
    }
}
