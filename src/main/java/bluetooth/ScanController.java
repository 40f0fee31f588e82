package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Discovery of classic Bluetooth devices through the system adapter. Results arrive as system
 * broadcasts, so the controller must be registered with a context while scanning.
 */
@SuppressLint("MissingPermission")
public class ScanController {

    public interface ScanControllerListener {

        void onScanStarted();

        /** name is the device's friendly name, or null; rssi is Short.MIN_VALUE when unknown. */
        void onDeviceFound(BluetoothDevice device, String name, short rssi);

        void onScanFinished();
    }

    private final ScanControllerListener listener;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                listener.onScanStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.onScanFinished();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    listener.onDeviceFound(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME),
                            intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                }
            }
        }
    };

    public ScanController(ScanControllerListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /** Starts discovery; without an enabled adapter the scan finishes at once with no devices. */
    public void startScan() {
        if (adapter == null || !adapter.isEnabled() || !adapter.startDiscovery()) {
            listener.onScanFinished();
        }
    }

    public void stopScan() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
