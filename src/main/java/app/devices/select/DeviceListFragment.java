/*
 * Shows one project's devices, tags and device selector widgets in a single-select list and tracks
 * which id the user picked. newInstance packs the project id, the preselected id and four flags
 * into arguments. onCreateView reads the flags and builds the adapter. onViewCreated reads the two
 * ids, then calls loadDevices and applyTheme, and both of those rely on the adapter and root view
 * made in onCreateView. Each selection callback overwrites selectedId, which getSelectedId
 * returns. onSaveInstanceState writes everything under the argument keys, so a restore takes the
 * same path as a fresh start.
 */
package app.devices.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SimpleBaseFragment;
import app.devices.list.DeviceSelectAdapter;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DeviceListFragment extends SimpleBaseFragment {

    private DeviceSelectAdapter adapter;
    private int projectId;
    private int selectedId;
    /**
     * Passed to the adapter constructor. It defaults to false when the bundle lacks its key.
     */
    private boolean tagGupSupported = false;
    /**
     * The field starts false, but onCreateView sets this flag and the two below to true when their
     * key is missing from the bundle.
     */
    private boolean selSupported = false;
    private boolean bleSupported = false;
    private boolean blSupported = false;

    private View rootView;

    public static DeviceListFragment newInstance(int projectId, int selectedId,
                                                 boolean tagGupSupported, boolean selSupported,
                                                 boolean bleSupported, boolean blSupported) {
        DeviceListFragment fragment = new DeviceListFragment();

        // The capacity of 6 matches the six entries. The keys must stay in step with
        // onSaveInstanceState and with the two methods that read them back.
        Bundle bl = new Bundle(6);
        bl.putInt("projectId", projectId);
        bl.putInt("selId", selectedId);
        bl.putBoolean("tagGup", tagGupSupported);
        bl.putBoolean("selSup", selSupported);
        bl.putBoolean("bleSup", bleSupported);
        bl.putBoolean("blSup", blSupported);
        fragment.setArguments(bl);

        return fragment;
    }

    private void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        // Uses rootView and adapter, so it can run only after onCreateView; onViewCreated calls it
        // last.
        rootView.setBackground(appTheme.projectSettings.getBackgroundDrawable(appTheme));
        adapter.setThemeName(appTheme.getName());
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Does nothing if the project id no longer resolves, which leaves the adapter as it was. It
     * works on a copy of the project's device list, so removing unsupported devices here leaves
     * the project untouched.
     */
    public void loadDevices() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            List<Device> devices = new ArrayList<>(project.getDevices());
            // Filtering is skipped entirely when both connection types are supported. Removal goes
            // through the iterator, because removing from the list inside the loop would throw
            // ConcurrentModificationException.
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
            adapter.setItems(devices, project.getTags());

            if (selSupported) {
                // Selectors are offered only when selSupported is true and the project has at
                // least one. Each widget is cast to DeviceSelector as it is added.
                Widget[] widgets = project.getWidgetsByType(WidgetType.DEVICE_SELECTOR);
                if (widgets.length > 0) {
                    List<DeviceSelector> deviceSelectors = new LinkedList<>();
                    for (Widget widget : widgets) {
                        deviceSelectors.add((DeviceSelector) widget);
                    }
                    adapter.setSelectors(deviceSelectors);
                }
            }

            // Ids from 200000 belong to device selectors, ids from 100000 to tags
            if (selSupported && selectedId >= 200000) {
                // Reached for ids of 200000 and up only when selectors are on. With selectors off,
                // an id such as 200005 also fails the tag range test and is then checked as a
                // device id.
                DeviceSelector selector = (DeviceSelector) project.getWidget(selectedId);
                adapter.setSelectedSelectors(Collections.singletonList(selector));
            } else if (selectedId >= 100000 && selectedId < 200000) {
                // An id such as 150000 lands here whatever the flags are.
                adapter.setSelectedTags(Collections.singletonList(project.getTag(selectedId)));
            } else if (project.containsDevice(selectedId)) {
                // Any other id is marked only if the project holds such a device; otherwise
                // nothing starts selected.
                adapter.setSelectedDevices(Collections.singletonList(project.getDevice(selectedId)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_devices_list, container, false);

        // Saved state takes priority over the arguments. Both use the same keys, so one read path
        // serves a fresh start and a restore.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            tagGupSupported = savedInstanceState.getBoolean("tagGup", false);
            selSupported = savedInstanceState.getBoolean("selSup", true);
            bleSupported = savedInstanceState.getBoolean("bleSup", true);
            blSupported = savedInstanceState.getBoolean("blSup", true);
        }

        RecyclerView devicesList = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(),
                RecyclerView.VERTICAL, false);
        devicesList.setLayoutManager(layoutManager);
        adapter = new DeviceSelectAdapter(tagGupSupported);
        // Single-select mode, so each callback below reports the one item now chosen.
        adapter.setSingleSelect(true);
        adapter.setListener(new DeviceSelectAdapter.SelectionListener() {
            @Override
            public void onDeviceSelected(Device device, boolean selected) {
                // Each callback stores the id whatever the selected flag is, so selectedId holds
                // the last item touched.
                selectedId = device.getId();
            }

            @Override
            public void onTagSelected(Tag tag, boolean selected) {
                selectedId = tag.getId();
            }

            @Override
            public void onSelectorSelected(DeviceSelector selector, boolean selected) {
                selectedId = selector.getId();
            }
        });
        devicesList.setAdapter(adapter);

        // Kept for applyTheme, which sets its background.
        rootView = view;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter along with the view; loadDevices refills it on the next
        // onViewCreated.
        adapter.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        // selectedId reflects the latest callback here, so a restore preselects the user's choice
        // instead of the initial argument.
        outState.putInt("selId", selectedId);
        outState.putBoolean("tagGup", tagGupSupported);
        outState.putBoolean("selSup", selSupported);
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
            // getInt gives 0 for an absent key, and the lookup in loadDevices then decides what is
            // shown.
            projectId = savedInstanceState.getInt("projectId");
            selectedId = savedInstanceState.getInt("selId");
        }

        // The ids must be read before loading, because loadDevices looks up the project and the
        // preselection from them.
        loadDevices();
        applyTheme();
    }
}
