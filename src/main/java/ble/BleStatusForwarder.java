package ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.zenbefen.android.communication.CommunicationService;

import java.util.Collection;


/**
 * Hands a BLE connection's state to the screens, on the main thread, as a status update of item 1
 * on the connection's target: 3001 connecting, 3002 connected, 3003 failed, 3004 lost.
 */
public class BleStatusForwarder implements BleGattListener {

    private final BleGattConnection connection;
    private final Handler handler;
    private final Collection<CommunicationService.CommunicationListener> listeners;

    public BleStatusForwarder(BleGattConnection connection, Handler handler,
                              Collection<CommunicationService.CommunicationListener> listeners) {
        this.connection = connection;
        this.handler = handler;
        this.listeners = listeners;
    }

    @Override
    public void onConnectionStateChange(int state) {
        final int code = state == BleGattConnection.STATE_CONNECTING ? 3001
                : state == BleGattConnection.STATE_CONNECTED ? 3002
                : state == BleGattConnection.STATE_CONNECT_FAILED ? 3003
                : state == BleGattConnection.STATE_CONNECTION_LOST ? 3004 : 0;
        if (code == 0) {
            return;
        }
        final int targetId = connection.getTargetId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CommunicationService.CommunicationListener listener : listeners) {
                    listener.onWidgetUpdate(targetId, 1, code);
                }
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }
}
