package com.zenbefen.android.model.device;

/**
 * State of the last firmware update over the air started for the device.
 */
public class DeviceOtaInfo {

    private String otaStartedBy;
    private long otaStartedAt;
    private long requestSentAt;
    private long firmwareUploadedAt;

    public String getOtaStartedBy() {
        return otaStartedBy;
    }

    public long getOtaStartedAt() {
        return otaStartedAt;
    }

    public boolean isInProgress() {
        return otaStartedAt > 0 && firmwareUploadedAt < otaStartedAt;
    }
}
