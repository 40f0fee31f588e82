/*
 * A read-only record of what a device reported. Version, board type, build and heartbeat interval
 * have getters; CPU type and connection type are stored without one.
 */
package com.zenbefen.android.model.device;

/**
 * What the device reported about itself when it connected.
 */
public class HardwareInfo {

    private String version;
    private String boardType;
    private String cpuType;
    private String connectionType;
    private String build;
    private int heartbeatInterval;

    public String getVersion() {
        return version;
    }

    public String getBoardType() {
        return boardType;
    }

    public String getBuild() {
        return build;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }
}
