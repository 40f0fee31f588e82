package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import connection.BleConnectionType;

/** Makes the scanner for a connection type: LightBlue Bean scans see only Beans. */
public final class BleScannerFactory {

    /** Reported through onScanError when the device has no Bluetooth LE adapter. */
    public static final int ERROR_NO_ADAPTER = -1;

    /** Serial service that every LightBlue Bean advertises. */
    static final ParcelUuid BEAN_SERIAL_SERVICE = ParcelUuid.fromString("a495ff10-c5b1-4b44-b512-1370f02d74de");

    private static final long SCAN_PERIOD_MS = 10000;

    private BleScannerFactory() {
    }

    public static BleScanner create(Context context, BleConnectionType type) {
        List<ScanFilter> filters = new ArrayList<>();
        if (type == BleConnectionType.BLE_LIGHTBLUEBIN) {
            filters.add(new ScanFilter.Builder().setServiceUuid(BEAN_SERIAL_SERVICE).build());
        }
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return new LeScanner(manager == null ? null : manager.getAdapter(), filters);
    }

    @SuppressLint("MissingPermission")
    private static final class LeScanner extends ScanCallback implements BleScanner {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final BluetoothAdapter adapter;
        private final List<ScanFilter> filters;
        private BluetoothLeScanner leScanner;
        private BleScanCallback callback;

        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        };

        LeScanner(BluetoothAdapter adapter, List<ScanFilter> filters) {
            this.adapter = adapter;
            this.filters = filters;
        }

        @Override
        public void startScan(BleScanCallback callback) {
            if (isScanning()) {
                return;
            }
            leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            if (leScanner == null) {
                callback.onScanError(ERROR_NO_ADAPTER);
                return;
            }
            this.callback = callback;
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            leScanner.startScan(filters, settings, this);
            handler.postDelayed(timeout, SCAN_PERIOD_MS);
            callback.onScanStarted();
        }

        @Override
        public void stopScan() {
            handler.removeCallbacks(timeout);
            BleScanCallback finished = callback;
            callback = null;
            if (leScanner != null) {
                if (adapter.isEnabled()) {
                    leScanner.stopScan(this);
                }
                leScanner = null;
            }
            if (finished != null) {
                finished.onScanFinished();
            }
        }

        @Override
        public boolean isScanning() {
            return callback != null;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        ScanRecord record = result.getScanRecord();
                        callback.onDeviceFound(result.getDevice(), record == null ? null : record.getDeviceName());
                    }
                }
            });
        }

        @Override
        public void onScanFailed(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleScanCallback failed = callback;
                    if (failed != null) {
                        failed.onScanError(errorCode);
                        stopScan();
                    }
                }
            });
        }
    }
}
