/*
 * Keeps one GATT client link at a time and reports its state to listeners as one of its own state
 * codes. connect closes any previous link before opening a new one, and the GATT callback maps the
 * system's connection changes onto these codes. disconnect and the callback share the gatt, device
 * and state fields under the object's lock.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zenbefen.android.model.Project;

import java.util.concurrent.CopyOnWriteArrayList;


/** A {@link BleConnection} over a GATT client link, reporting its state to listeners. */
@SuppressLint("MissingPermission")
public class BleGattConnection implements BleConnection {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 3;
    /** The device could not be reached; the attempt is over. */
    public static final int STATE_CONNECT_FAILED = 4;
    /** An established link dropped. */
    public static final int STATE_CONNECTION_LOST = 7;

    /**
     * The application context, so the link does not hold on to the caller's activity.
     */
    private final Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification loop is
     * running; addIfAbsent keeps each listener from being told twice.
     */
    private final CopyOnWriteArrayList<BleGattListener> listeners = new CopyOnWriteArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Set before the adapter checks, so it names the attempted target even when the connect fails.
     * release leaves it unchanged.
     */
    private int targetId = -1;
    private int state = STATE_DISCONNECTED;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connected state with a failing status changes nothing. On success, service
            // discovery starts, and then listeners hear STATE_CONNECTED.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
                setState(STATE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BleGattConnection.this) {
                    // Callbacks from a link that was already closed or replaced are ignored.
                    // disconnect and connect clear gatt first, so their own link's late disconnect
                    // callback is dropped here.
                    if (g != gatt) {
                        return;
                    }
                    int previous = state;
                    release();
                    // For example, a drop while CONNECTED reports STATE_CONNECTION_LOST (7), a
                    // drop while CONNECTING reports STATE_CONNECT_FAILED (4), and anything else
                    // reports STATE_DISCONNECTED.
                    setState(previous == STATE_CONNECTED ? STATE_CONNECTION_LOST
                            : previous == STATE_CONNECTING ? STATE_CONNECT_FAILED : STATE_DISCONNECTED);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Listeners get only the characteristic; the status is not passed on.
            for (BleGattListener listener : listeners) {
                listener.onCharacteristicRead(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            for (BleGattListener listener : listeners) {
                listener.onCharacteristicWrite(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            for (BleGattListener listener : listeners) {
                listener.onCharacteristicChanged(characteristic);
            }
        }
    };

    public BleGattConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(BleGattListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(BleGattListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void connect(Project project, String address, int targetId) {
        // Any earlier link is closed silently; listeners only hear the new attempt's states.
        release();
        this.targetId = targetId;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter or a malformed address fails at once, before
        // STATE_CONNECTING is ever reported.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            setState(STATE_CONNECT_FAILED);
            return;
        }
        device = adapter.getRemoteDevice(address);
        setState(STATE_CONNECTING);
        gatt = device.connectGatt(context, false, gattCallback);
        // connectGatt can return null; the device is then cleared and the attempt is reported as
        // failed.
        if (gatt == null) {
            release();
            setState(STATE_CONNECT_FAILED);
        }
    }

    @Override
    public synchronized void disconnect() {
        // State is reported only when a link was open, so disconnecting an idle connection tells
        // listeners nothing.
        boolean wasOpen = gatt != null;
        if (wasOpen) {
            gatt.disconnect();
        }
        release();
        if (wasOpen) {
            setState(STATE_DISCONNECTED);
        }
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    /**
     * Closes the client link and forgets the device, but leaves the state as it is; callers report
     * the new state themselves.
     */
    private synchronized void release() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        device = null;
    }

    /**
     * Listeners are notified on the caller's thread, which for GATT callbacks is not the main
     * thread.
     */
    private void setState(int newState) {
        state = newState;
        for (BleGattListener listener : listeners) {
            listener.onConnectionStateChange(newState);
        }
    }
}
