package com.zenbefen.android.model.enums;

import cc.zenbefen.R;

/**
 * How a device reaches the server.
 */
public enum ConnectionType {

    ETHERNET(R.string.connection_ethernet),
    WI_FI(R.string.connection_wifi),
    USB(R.string.connection_usb),
    GSM(R.string.connection_gsm),
    BLUETOOTH(R.string.connection_bluetooth),
    BLE(R.string.connection_ble);

    /**
     * Boards that normally connect over Wi-Fi; picking one of them preselects WI_FI.
     */
    public static final String[] WI_FI_BOARDS = {"ESP8266", "ESP32", "SparkFun Zenbefen Board"};

    private final int titleResId;

    ConnectionType(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
