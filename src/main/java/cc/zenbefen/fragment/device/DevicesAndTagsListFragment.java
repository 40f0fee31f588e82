/*
 * Lists a project's devices and tags in a vertical RecyclerView and passes item taps and add
 * requests to the hosting activity, but only when it implements DeviceTagListener. The project id
 * comes from saved state or, failing that, from the fragment arguments under "projectId". It is
 * saved again on recreation and looked up in the shared UserProfile.INSTANCE. loadProject and
 * reloadProject push that project's devices and tags into the adapter and then reapply the current
 * theme's background, so both need onCreateView to have run first.
 */
package cc.zenbefen.fragment.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import app.devices.list.DeviceListAdapter;

public class DevicesAndTagsListFragment extends Fragment {

    public interface DeviceTagListener {
        void onDeviceClick(Device device);

        void onTagClick(Tag tag);

        void onAddDevice();

        void onAddTag();
    }

    private View rootView;

    private DeviceListAdapter adapter;

    /**
     * Stays -1 when neither saved state nor arguments supply an id; the list then fills only if
     * UserProfile returns a project for that id.
     */
    private int projectId = -1;

    private void updateTheme() {
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();

        rootView.setBackground(theme.projectSettings.getBackgroundDrawable(theme));

        adapter.setThemeName(theme.getName());
    }

    /**
     * Refreshes from the stored projectId and, unlike loadProject, leaves the devices-first
     * setting alone.
     */
    public void reloadProject() {
        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(projectId);
        // A missing project leaves the adapter's current items in place, but the theme is still
        // reapplied.
        if (project != null) {
            adapter.setItems(project.getDevices(), project.getTags());
        }
        updateTheme();
    }

    public void loadProject(int projectId) {
        this.projectId = projectId;

        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(projectId);
        if (project != null) {
            adapter.setItems(project.getDevices(), project.getTags());

            // Only parent projects turn the devices-first setting off, and nothing here turns it
            // back on.
            if (profile.isParentProject(projectId)) {
                adapter.setDevicesFirst(false);
            }
        }

        updateTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fr_devices_list, container, false);

        RecyclerView recyclerView = fragmentView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));

        // A new adapter is made with each view, and it is what loadProject, reloadProject and
        // updateTheme write to.
        recyclerView.setAdapter(adapter = new DeviceListAdapter(new DeviceListAdapter.ActionListener() {

            @Override
            public void onAddDevice() {
                Activity activity = getActivity();
                if (activity instanceof DeviceTagListener) {
                    ((DeviceTagListener) activity).onAddDevice();
                }
            }

            @Override
            public void onAddTag() {
                Activity activity = getActivity();
                if (activity instanceof DeviceTagListener) {
                    ((DeviceTagListener) activity).onAddTag();
                }
            }

            @Override
            public void onDeviceClick(Device device) {
                Activity activity = getActivity();
                if (activity instanceof DeviceTagListener) {
                    ((DeviceTagListener) activity).onDeviceClick(device);
                }
            }

            @Override
            public void onTagClick(Tag tag) {
                Activity activity = getActivity();
                if (activity instanceof DeviceTagListener) {
                    ((DeviceTagListener) activity).onTagClick(tag);
                }
            }

        }));

        rootView = fragmentView;

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is emptied when the view goes away; the next onCreateView builds a new one.
        adapter.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority over arguments, so an id stored by onSaveInstanceState wins
        // after recreation.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("projectId", -1);
        }

        loadProject(projectId);
        updateTheme();
    }

}
