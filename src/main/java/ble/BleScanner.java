package ble;

/** Scans for Bluetooth LE devices for a limited time. */
public interface BleScanner {

    void startScan(BleScanCallback callback);

    void stopScan();

    boolean isScanning();
}
