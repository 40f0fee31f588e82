package app.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * Names shown for Bluetooth devices: the advertised name, else the device's own name, else its
 * address.
 */
public final class BleDeviceNames {

    private BleDeviceNames() {
    }

    @SuppressLint("MissingPermission")
    public static String resolve(BluetoothDevice device, String advertisedName) {
        if (!TextUtils.isEmpty(advertisedName)) {
            return advertisedName;
        }
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException ignored) {
            // no BLUETOOTH_CONNECT permission: the address is shown
        }
        return TextUtils.isEmpty(name) ? device.getAddress() : name;
    }

    public static String getName(BluetoothDevice device) {
        return resolve(device, null);
    }

    public static String getDisplayName(BluetoothDevice device) {
        return resolve(device, null);
    }

    public static String getDeviceName(BluetoothDevice device) {
        return resolve(device, null);
    }
}
