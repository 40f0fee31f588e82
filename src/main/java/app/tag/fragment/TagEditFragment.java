/*
 * Lets the user rename an existing tag, change which devices it covers, or start deleting it.
 * onViewCreated loads projectId, tagId, the name and the selected ids from saved state or
 * arguments, fills gaps from the stored Tag, and lists the project's devices except BLE and
 * Bluetooth ones. The text watcher and the adapter's selection listener keep name and
 * selectedDeviceIds current. Nothing is sent until saveTag writes both into the Tag and sends an
 * UpdateTagAction. Delete first warns with a message dialog when widgets target the tag, and
 * otherwise asks for confirmation; onConfirm then passes the tag id to an activity implementing
 * OnTagDeleteListener.
 */
package app.tag.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.base.ConfirmRemoveDialog;
import dialogs.MessageDialog;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.tag.UpdateTagAction;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import util.ArrayHelper;
import app.devices.list.DeviceSelectAdapter;

/**
 * Fragment to edit/delete tag.
 */
public final class TagEditFragment extends BaseFragment implements ConfirmRemoveDialog.OnConfirmListener {

    private int projectId;
    private int tagId;
    /**
     * The last accepted name. The watcher updates it only for non-empty, non-conflicting text, so
     * saveTag writes the last valid name rather than invalid text still showing in the field.
     */
    private String name;

    private View topLayout;
    private ThemedEditText nameInput;
    private TextView errorText;
    private DeviceSelectAdapter devicesAdapter;
    private IconButton deleteButton;

    /**
     * Names of the project's other tags; onViewCreated leaves the edited tag out, so keeping its
     * current name does not count as a conflict.
     */
    private ArrayList<String> tagNames = new ArrayList<>();
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        // Example: with tags "A" and "B" and editing "A", typing "B" shows the conflict and leaves
        // name unchanged, while typing "C" hides the error and sets name to "C".
        @Override
        public void afterTextChanged(Editable s) {
            final String name = s.toString();
            if (TextUtils.isEmpty(name)) {
                errorText.setText(R.string.alert_tag_name_empty);
                errorText.setVisibility(View.VISIBLE);
            } else if (tagNames.contains(name)) {
                errorText.setText(R.string.alert_tag_name_conflict);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
                TagEditFragment.this.name = name;
            }
        }
    };

    /**
     * Uses the keys onViewCreated reads. No "name" or "devs" entry is set, so both are taken from
     * the stored Tag on first display.
     */
    public static TagEditFragment newInstance(int projectId, int tagId) {
        TagEditFragment fragment = new TagEditFragment();
        Bundle arguments = new Bundle(2);
        arguments.putInt("projectId", projectId);
        arguments.putInt("tagId", tagId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Counts the widgets whose target is this tag. For example, 2 widgets builds the title from
     * the plural string, with 2 as both quantity and argument, and only a message dialog is shown.
     * Zero widgets opens the delete confirmation instead, and a missing project does nothing.
     */
    private void confirmDelete() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            int widgetsNum = project.getWidgetsByTargetId(tagId).length;
            if (widgetsNum > 0) {
                String title = getString(R.string.alert_tag_removal,
                        getResources().getQuantityString(R.plurals.widgets, widgetsNum, widgetsNum));
                showMessageDialog(title);
            } else {
                showDeleteDialog();
            }
        }
    }

    /**
     * Removes any earlier dialog with the same tag in the same transaction that shows the new one,
     * so repeated taps keep a single dialog.
     */
    private void showMessageDialog(String title) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("message_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment dialogFragment = MessageDialog.newInstance(title);
        dialogFragment.show(ft, "message_dialog");
    }

    /**
     * "delete_dialog" is both the fragment tag and the first argument to ConfirmRemoveDialog;
     * onConfirm acts only when it receives that same string.
     */
    private void showDeleteDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("delete_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment dialogFragment = ConfirmRemoveDialog.newInstance("delete_dialog",
                getString(R.string.alert_tag_removal_confirm), R.string.action_delete);
        dialogFragment.show(ft, "delete_dialog");
    }

    /**
     * Same theming as the create screen, plus the delete button; it needs the views set in
     * onCreateView.
     */
    protected void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        int color = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        topLayout.setBackgroundColor(color);
        nameInput.applyTheme(appTheme);
        devicesAdapter.setThemeName(appTheme.getName());

        deleteButton.applyTheme(appTheme);
    }

    protected void hideKeyboard() {
        if (nameInput == null) {
            return;
        }
        Activity activity = getActivity();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing if the project or the tag is gone. It writes name and the selected ids into the
     * Tag held by the project before sending. The local model therefore changes whatever the
     * server replies, because onServerResponse ignores replies. It also stamps the project's
     * update time with the device clock.
     */
    public void saveTag() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null && project.containsTag(tagId)) {
            Tag tag = project.getTag(tagId);
            tag.setName(name);
            tag.setDeviceIds(ArrayHelper.copy(selectedDeviceIds));
            sendAction(new UpdateTagAction(projectId, tag));
            project.setUpdatedAt(System.currentTimeMillis());
        }
    }

    /**
     * Ids of the chosen devices, reassigned by deviceListener on each toggle. It can be set to
     * null from a bundle without "devs", and onViewCreated then fills it before use.
     */
    private int[] selectedDeviceIds = new int[0];
    /**
     * Only device toggles affect the tag; tag and selector callbacks are ignored.
     */
    private final DeviceSelectAdapter.SelectionListener deviceListener = new DeviceSelectAdapter.SelectionListener() {

        @Override
        public void onDeviceSelected(Device device, boolean selected) {
            if (selected) {
                selectedDeviceIds = ArrayHelper.add(selectedDeviceIds, device.getId());
            } else {
                selectedDeviceIds = ArrayHelper.remove(selectedDeviceIds, device.getId());
            }
        }

        @Override
        public void onTagSelected(Tag tag, boolean selected) {
            // skip
        }

        @Override
        public void onSelectorSelected(DeviceSelector selector, boolean selected) {
            // skip
        }
    };

    /**
     * Acts only on the delete dialog's confirmation; the removal itself is left to the host
     * activity.
     */
    @Override
    public void onConfirm(String tag) {
        if ("delete_dialog".equals(tag)) {
            if (getActivity() instanceof TagEditFragment.OnTagDeleteListener) {
                ((TagEditFragment.OnTagDeleteListener) getActivity()).onTagDelete(tagId);
            }
        }
    }

    /**
     * Replies, including those to UpdateTagAction, are not handled here.
     */
    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        // skip
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tag_edit, container, false);

        topLayout = view.findViewById(R.id.layout_top);

        nameInput = view.findViewById(R.id.edit_name);
        // The shared watcher first fires when onViewCreated sets the restored name.
        nameInput.addTextChangedListener(textWatcher);

        errorText = view.findViewById(R.id.txt_error);

        RecyclerView devicesSelectRecyclerView = view.findViewById(R.id.devices_select);
        devicesSelectRecyclerView.setNestedScrollingEnabled(false);
        devicesSelectRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        devicesAdapter = new DeviceSelectAdapter(false);
        devicesAdapter.setDevicesTitleRes(R.string.title_tag_devices);
        devicesSelectRecyclerView.setAdapter(devicesAdapter);
        devicesAdapter.setListener(deviceListener);

        deleteButton = view.findViewById(R.id.action_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                confirmDelete();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        devicesAdapter.clear();
    }

    /**
     * Saves the accepted name rather than the raw field text, so invalid text shown at save time
     * is not restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("projectId", projectId);
        outState.putInt("tagId", tagId);
        outState.putString("name", name);

        // stored as int[] so that onViewCreated can read it back with getIntArray
        outState.putIntArray("devs", selectedDeviceIds);
    }

    /**
     * Reads the bundle, resolves the name and selection from the Tag where the bundle has none,
     * fills the device list, then sets the text. The watcher therefore validates against a filled
     * tagNames, and applyTheme runs last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getInt("projectId");
            this.tagId = savedInstanceState.getInt("tagId");
            this.name = savedInstanceState.getString("name");
            // Bundle.getIntArray returns null when "devs" is absent, as it is in the arguments;
            // null is the signal to take the ids from the Tag below.
            this.selectedDeviceIds = savedInstanceState.getIntArray("devs");

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null && project.containsTag(tagId)) {
                Tag tag = project.getTag(tagId);
                if (name == null) {
                    name = tag.getName();
                }
                tagNames.clear();
                for (Tag tag1 : project.getTags()) {
                    // Compares by identity, so only the edited Tag object is skipped; another tag
                    // with the same name stays in the list.
                    if (tag1 == tag) {
                        continue;
                    }
                    this.tagNames.add(tag1.getName());
                }
                // Filters a new list so that removing BLE and Bluetooth devices leaves the
                // project's own list untouched.
                ArrayList<Device> devices = new ArrayList<>(project.getDevices());
                for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext();) {
                    Device device = iterator.next();
                    if (device.getConnectionType() == ConnectionType.BLE
                            || device.getConnectionType() == ConnectionType.BLUETOOTH) {
                        iterator.remove();
                    }
                }
                devicesAdapter.setItems(devices, null);
                if (selectedDeviceIds == null) {
                    selectedDeviceIds = ArrayHelper.copy(tag.getDeviceIds());
                }
            } else if (selectedDeviceIds == null) {
                selectedDeviceIds = new int[0];
            }

            // If name is still null because nothing was saved and the tag was not found, the field
            // ends up empty and the watcher shows the empty-name error.
            nameInput.setText(name);
            // Matches the ids against every project device, not the filtered list, and skips this
            // when nothing is selected.
            if (selectedDeviceIds.length != 0 && project != null) {
                LinkedList<Device> selectedDevices = new LinkedList<>();
                for (Device device : project.getDevices()) {
                    if (ArrayHelper.contains(selectedDeviceIds, device.getId())) {
                        selectedDevices.add(device);
                    }
                }
                devicesAdapter.setSelectedDevices(selectedDevices);
            }
        }
        applyTheme();
    }

    @Override
    public void setLoading(boolean loading) {
        // do nothing
    }

    /**
     * Implemented by the host activity to carry out the deletion; a host without it makes the
     * confirmation do nothing.
     */
    public interface OnTagDeleteListener {

        void onTagDelete(int tagId);

    }

}
