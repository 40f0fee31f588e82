package connection;

/** How a Bluetooth LE device talks: the LightBlue Bean serial service, or any GATT device. */
public enum BleConnectionType {
    BLE_RAW,
    BLE_LIGHTBLUEBIN
}
