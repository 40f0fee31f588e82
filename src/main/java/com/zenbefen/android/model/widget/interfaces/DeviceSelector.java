/*
 * Keeps the list of device ids that a selector offers and the picked one, stored as a string value
 * that getSelectedDeviceId parses. addDeviceId and removeDeviceId each build a new array instead
 * of writing into the old one. removeNotExistingDevices uses removeDeviceId to drop ids missing
 * from the given devices and queues an UpdateWidgetAction into awaits when anything changed.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.List;

/**
 * Device selector: widgets that target it follow the device picked here. The value is the picked
 * device id.
 */
public class DeviceSelector extends Widget implements DeviceConnectedWidget {

    /**
     * Kept in order of addition, and free of duplicates as long as ids come in through
     * addDeviceId.
     */
    private int[] deviceIds = new int[0];

    private String hint;

    private int iconColor;

    private boolean showIcon;

    private String value;

    public DeviceSelector() {
        super(WidgetType.DEVICE_SELECTOR);
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof DeviceSelector) {
            DeviceSelector other = (DeviceSelector) widget;
            // A null array stays null; otherwise the copy gets its own array.
            deviceIds = other.deviceIds == null ? null : other.deviceIds.clone();
            hint = other.hint;
            iconColor = other.iconColor;
            showIcon = other.showIcon;
            value = other.value;
        }
    }

    public void addDeviceId(int deviceId) {
        if (!containsDevice(deviceId)) {
            // Appends at the end: [3, 5] plus 7 gives [3, 5, 7], while adding 5 again leaves the
            // array as it is.
            int[] ids = Arrays.copyOf(deviceIds, deviceIds.length + 1);
            ids[deviceIds.length] = deviceId;
            deviceIds = ids;
        }
    }

    public void removeDeviceId(int deviceId) {
        // Copies every other id in order and trims the result to the count kept, so all
        // occurrences go: [3, 5, 3] minus 3 gives [5], and an absent id leaves an equal array.
        int[] ids = new int[deviceIds.length];
        int count = 0;
        for (int id : deviceIds) {
            if (id != deviceId) {
                ids[count++] = id;
            }
        }
        deviceIds = Arrays.copyOf(ids, count);
    }

    @Override
    public void removeNotExistingDevices(List<Device> devices, int projectId, List<ServerAction> awaits) {
        boolean changed = false;
        for (int id : deviceIds.clone()) {
            // A null from Device.find means the id is not among the given devices.
            if (Device.find(devices, id) == null) {
                removeDeviceId(id);
                changed = true;
            }
        }
        // At most one update is queued per call, however many ids were removed.
        if (changed) {
            awaits.add(new UpdateWidgetAction(projectId, this));
        }
    }

    public boolean containsDevice(int deviceId) {
        for (int id : deviceIds) {
            if (id == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if deviceId is one of the devices the selector offers, so widgets aimed at the
     * selector may reach it.
     */
    public boolean isDeviceConnected(int deviceId) {
        return containsDevice(deviceId);
    }

    public int getSelectedDeviceId() {
        try {
            // -1 stands for no selection and is returned when the value is null or not an integer:
            // "12" gives 12, "abc" gives -1.
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setSelectedDeviceId(int deviceId) {
        value = String.valueOf(deviceId);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
