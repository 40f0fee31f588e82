package ble;

import android.bluetooth.BluetoothDevice;

import com.zenbefen.android.model.Project;

/** A project's link to one Bluetooth LE device that stands in for one of its targets. */
public interface BleConnection {

    /** Connects to the device with the given address on behalf of the target (device id). */
    void connect(Project project, String address, int targetId);

    void disconnect();

    /** The device being connected or connected, or null. */
    BluetoothDevice getDevice();

    int getTargetId();
}
