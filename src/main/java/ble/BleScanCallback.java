package ble;

import android.bluetooth.BluetoothDevice;

/** Progress of one Bluetooth LE scan, reported on the main thread. */
public interface BleScanCallback {

    void onScanStarted();

    /** A device answered; name is its advertised name, or null when it sent none. */
    void onDeviceFound(BluetoothDevice device, String name);

    /** The scan could not run; errorCode is one of ScanCallback.SCAN_FAILED_* or ERROR_NO_ADAPTER. */
    void onScanError(int errorCode);

    void onScanFinished();
}
