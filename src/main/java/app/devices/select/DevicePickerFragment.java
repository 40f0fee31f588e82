/*
 * Lets the user pick several devices of one project, with some ids preselected and another id set
 * passed to the adapter. newInstance stores the ids and connection flags as arguments.
 * onCreateView builds the list and adapter. onViewCreated reads the saved state or the arguments,
 * fills the adapter through loadDevices and themes the layout. getDeviceIds turns the adapter's
 * current selection into an int array. onDestroyView keeps that array so onSaveInstanceState can
 * still write it after the view is gone.
 */
package app.devices.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.devices.list.DeviceSelectAdapter;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DevicePickerFragment extends BaseFragment {

    private DeviceSelectAdapter adapter;
    /**
     * Both arrays come from a bundle and may be null if a saved bundle lacked the keys;
     * loadDevices skips a null array.
     */
    private int[] disabledIds;
    private int[] selectedIds;
    private int projectId;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by loadDevices and cleared in onDestroyView.
     */
    private Project project;
    private boolean bleSupported = false;
    private boolean blSupported = false;

    public static DevicePickerFragment newInstance(int projectId, @Nullable int[] selectedIds,
                                                   @Nullable int[] disabledIds,
                                                   boolean bleSupported, boolean blSupported) {
        DevicePickerFragment fragment = new DevicePickerFragment();

        Bundle bl = new Bundle(5);
        bl.putInt("projectId", projectId);
        // Null arrays become empty arrays, so the arguments always carry both keys.
        bl.putIntArray("disabled", disabledIds == null ? new int[] {} : disabledIds);
        bl.putIntArray("selected", selectedIds == null ? new int[] {} : selectedIds);
        bl.putBoolean("bleSup", bleSupported);
        bl.putBoolean("blSup", blSupported);
        fragment.setArguments(bl);
        return fragment;
    }

    protected void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        // The background is a single colour parsed from the theme's widget body settings and set
        // on the root layout.
        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        coordinatorLayout.setBackgroundColor(backgroundColor);

        adapter.setThemeName(appTheme.getName());
    }

    /**
     * This screen ignores server responses and loading changes; both callbacks are no-ops.
     */
    @Override
    public void onServerResponse(@NonNull ServerResponse serverResponse) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @NonNull
    public int[] getDeviceIds() {
        // Reads the adapter, so it needs onCreateView to have run; onSaveInstanceState checks
        // getView before calling it. Ids are copied in the collection's iteration order. An empty
        // selection gives a zero-length array, never null.
        Collection<Device> selectedDevices = adapter.getSelectedDevices();
        int[] deviceIds = new int[selectedDevices.size()];
        int index = 0;
        for (Device device : selectedDevices) {
            deviceIds[index++] = device.getId();
        }
        return deviceIds;
    }

    public void loadDevices() {
        project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // Filters a copy of the project's devices, dropping BLE or classic Bluetooth ones when
            // the matching flag is false. Nothing is removed when both flags are true.
            List<Device> devices = new ArrayList<>(project.getDevices());
            if (!blSupported || !bleSupported) {
                Iterator<Device> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    if (!bleSupported && device.getConnectionType() == ConnectionType.BLE) {
                        iterator.remove();
                    } else if (!blSupported && device.getConnectionType() == ConnectionType.BLUETOOTH) {
                        iterator.remove();
                    }
                }
            }
            // No tags are passed, so only devices are listed.
            adapter.setItems(devices, null);
        }

        // These two calls run even when the project lookup failed; when it succeeded, they run
        // after setItems.
        if (disabledIds != null) {
            adapter.setEnabledIds(disabledIds);
        }
        if (selectedIds != null) {
            adapter.selectDevicesByIds(selectedIds);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_devices_picker, container, false);

        // The inflated root is the CoordinatorLayout itself, and applyTheme colours it.
        coordinatorLayout = (CoordinatorLayout) view;

        RecyclerView devicesList = (RecyclerView) view.findViewById(R.id.devices_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(),
                RecyclerView.VERTICAL, false);
        devicesList.setLayoutManager(layoutManager);
        // No single-select mode is set here, and getDeviceIds reads the selection back as a
        // collection.
        adapter = new DeviceSelectAdapter(false);
        devicesList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view and adapter contents go away together, so the project is dropped too.
        // loadDevices looks it up again. The selection is kept in selectedIds for saved state.
        selectedIds = getDeviceIds();
        adapter.clear();
        project = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as newInstance, so onViewCreated reads either bundle the same way. The current
        // adapter selection is saved, or the selection kept when the view was destroyed.
        outState.putInt("projectId", projectId);
        // Stored as an int array, the same type that onViewCreated reads back
        outState.putIntArray("selected", getView() != null ? getDeviceIds() : selectedIds);
        // Saved as is, so a null array read back in onViewCreated stays null.
        outState.putIntArray("disabled", disabledIds);
        outState.putBoolean("bleSup", bleSupported);
        outState.putBoolean("blSup", blSupported);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            // getIntArray returns null for a missing key, and loadDevices then skips that array.
            disabledIds = savedInstanceState.getIntArray("disabled");
            selectedIds = savedInstanceState.getIntArray("selected");
            // Missing flags count as supported, so no devices are filtered out.
            bleSupported = savedInstanceState.getBoolean("bleSup", true);
            blSupported = savedInstanceState.getBoolean("blSup", true);
            // Loads only when some bundle exists. Without one the adapter stays empty, but
            // applyTheme still runs.
            loadDevices();
        }

        applyTheme();
    }
}
