/*
 * Lists Bluetooth devices whose labels come from a per-address name map passed to
 * BleDeviceNames.resolve. Renaming a device updates the map and then rebinds or adds its row.
 */
package device.picker;

import android.bluetooth.BluetoothDevice;

import app.util.BleDeviceNames;
import androidx.collection.ArrayMap;
import ui.list.ItemListAdapter;

/**
 * List adapter for {@link BluetoothDevice}
 */
public final class BluetoothDevicePicker extends ItemListAdapter<BluetoothDevice> {

    public BluetoothDevicePicker() {
        super(new DeviceNameStore());
    }

    /**
     * The name must be stored before replaceAt or addItem, because both trigger a rebind that
     * reads the map. A device that is not yet listed is appended.
     */
    public void renameDevice(final BluetoothDevice device, String name) {
        ((DeviceNameStore) getFormatter()).putName(device.getAddress(), name);
        int index = indexOf(device);
        if (index >= 0) {
            replaceAt(device, index);
        } else {
            addItem(device);
        }
    }

    private static final class DeviceNameStore implements ItemFormatter<BluetoothDevice> {

        private final ArrayMap<String, String> names;

        public DeviceNameStore() {
            this.names = new ArrayMap<>();
        }

        @Override
        public String format(BluetoothDevice item) {
            String name = (String) names.get(item.getAddress());
            return BleDeviceNames.resolve(item, name);
        }

        public void putName(String address, String name) {
            names.put(address, name);
        }
    }
}
