package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;

import java.util.List;

/**
 * A widget that keeps a list of project devices.
 */
public interface DeviceConnectedWidget {

    /**
     * Drops the devices that are no longer in the project; actions the change needs are added
     * to awaits.
     */
    void removeNotExistingDevices(List<Device> devices, int projectId, List<ServerAction> awaits);
}
