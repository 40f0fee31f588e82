/*
 * Shows a wheel of device names from one project, limited to the device ids passed in or, without
 * them, to those of the DeviceSelector widget stored under menuId. A hosting activity that
 * implements DeviceSelectListener receives menuId and the chosen device id. Project id, menu id,
 * current device id and the id list go into arguments and saved state and are read back in
 * onCreateDialog before createOptions builds the wheel. deviceIndexMap links wheel positions to
 * device ids, because the shown names follow project device order.
 */
package export.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import device.picker.StringPicker;
import app.ui.base.SelectionDialog;
import ui.list.ItemListAdapter;
import util.ArrayHelper;

public final class DeviceSelectDialog extends SelectionDialog<String> {

    private int menuId;
    private int projectId;
    private int deviceId;
    /**
     * Null until supplied or filled from the widget lookup in createOptions.
     */
    private int[] deviceIds;

    private int selectedIndex;
    /**
     * Maps each wheel position to the device id shown there.
     */
    private SparseIntArray deviceIndexMap = new SparseIntArray();

    public static DeviceSelectDialog newInstance(Project project, int menuId, int deviceId) {
        DeviceSelectDialog dialogFragment = new DeviceSelectDialog();
        Bundle args = new Bundle(3);
        args.putInt("project_id", project.getId());
        args.putInt("menu_id", menuId);
        args.putInt("dev_id", deviceId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Same as newInstance but fixes the device list to deviceIds, which skips the widget lookup.
     */
    public static DeviceSelectDialog newInstanceWithIds(Project project, int[] deviceIds, int menuId, int deviceId) {
        DeviceSelectDialog dialogFragment = new DeviceSelectDialog();
        Bundle args = new Bundle(4);
        args.putInt("project_id", project.getId());
        args.putInt("menu_id", menuId);
        args.putInt("dev_id", deviceId);
        args.putIntArray("dev_ids", deviceIds);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context ctx) {
        StringPicker adapter = new StringPicker();
        Project project = UserProfile.INSTANCE.getProjectById(projectId);

        selectedIndex = -1;
        if (project != null) {
            if (deviceIds == null) {
                // The widget under menuId must be a DeviceSelector, or this cast throws
                // ClassCastException.
                DeviceSelector to = (DeviceSelector) project.getWidget(menuId);
                if (to != null) {
                    deviceIds = ArrayHelper.copy(to.getDeviceIds());
                }
            }

            if (deviceIds != null) {
                List<Device> devices = project.getDevices();
                List<String> deviceNames = new ArrayList<>(devices.size());

                // Keeps project device order and counts only listed devices. Example: project
                // devices 5, 7, 9 with deviceIds [9, 5] and deviceId 9 give two names, map {0: 5,
                // 1: 9} and selectedIndex 1.
                int index = 0;
                for (Device device : devices) {
                    int id = device.getId();
                    if (ArrayHelper.contains(deviceIds, id)) {
                        // An empty device name is shown as the default device name string.
                        if (TextUtils.isEmpty(device.getName())) {
                            deviceNames.add(getString(ResourceIds.defaultDeviceName));
                        } else {
                            deviceNames.add(device.getName());
                        }

                        deviceIndexMap.put(index, id);
                        if (id == deviceId) {
                            selectedIndex = index;
                        }
                        index++;
                    }
                }
                adapter.setItems(deviceNames);
            }
        }

        // When deviceId is not among the listed devices, deviceId becomes the device at wheel
        // position 0 (or the first entry of deviceIds if none is listed) and the wheel starts there.
        if (selectedIndex == -1) {
            if (deviceIndexMap.size() != 0) {
                // In the example above, a deviceId of 3 becomes 5 and the wheel starts at position
                // 0.
                this.deviceId = deviceIndexMap.get(0);
            } else if (deviceIds != null && deviceIds.length != 0) {
                this.deviceId = deviceIds[0];
            }
            selectedIndex = 0;
        }

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        return selectedIndex;
    }

    @Override
    protected String getTitle() {
        return getString(ResourceIds.titleSelectDevice);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // SparseIntArray.get returns 0 for a position without an entry.
        if (getActivity() instanceof DeviceSelectListener) {
            ((DeviceSelectListener) getActivity()).onDeviceSelected(menuId, deviceIndexMap.get(position));
        }
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(int menuId, int selectedDeviceId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments, and ids absent from both stay 0.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            menuId = savedInstanceState.getInt("menu_id");
            projectId = savedInstanceState.getInt("project_id");
            deviceId = savedInstanceState.getInt("dev_id", 0);
            // Absent when the dialog was made with newInstance; null then triggers the widget
            // lookup in createOptions.
            deviceIds = savedInstanceState.getIntArray("dev_ids");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("project_id", projectId);
        outState.putInt("menu_id", menuId);
        outState.putInt("dev_id", deviceId);
        // Saving the possibly looked-up deviceIds lets a restored dialog skip the widget lookup.
        outState.putIntArray("dev_ids", deviceIds);
    }

}
