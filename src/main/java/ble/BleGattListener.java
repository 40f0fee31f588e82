package ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Watches a {@link BleGattConnection}. Calls come on the Bluetooth binder thread; the state is
 * one of the connection's STATE_* codes.
 */
public interface BleGattListener {

    void onConnectionStateChange(int state);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
}
