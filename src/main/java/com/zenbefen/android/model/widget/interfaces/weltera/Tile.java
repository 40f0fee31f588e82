package com.zenbefen.android.model.widget.interfaces.weltera;

import com.zenbefen.android.model.SplitPin;

/**
 * One tile: a device shown through a template, with the value of the template's pin on that
 * device.
 */
public class Tile {

    private int deviceId;

    private int templateId;

    private SplitPin dataStream = new SplitPin();

    private transient boolean isOnline;

    public Tile(int deviceId, int templateId) {
        this.deviceId = deviceId;
        this.templateId = templateId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public SplitPin getSplitPin() {
        return dataStream;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }
}
