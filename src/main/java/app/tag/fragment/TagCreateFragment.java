/*
 * Builds a screen where the user names a new tag and picks its devices, then sends a
 * CreateTagAction for the project whose id it was given. onCreateView only wires the views.
 * onViewCreated then reads projectId, the name and the selected device ids from saved state, or
 * from the arguments when there is none, fills the device list and collects the project's existing
 * tag names. Both the live text watcher and createTag check the typed name against those names. A
 * TagResponse that carries a tag goes to the host activity, and one without a tag restores the
 * button label and shows a snackbar.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.tag.CreateTagAction;
import com.zenbefen.android.model.protocol.response.TagResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.BleErrorMessages;
import app.devices.list.DeviceSelectAdapter;

/**
 * Fragment to create tag.
 */
public final class TagCreateFragment extends BaseFragment {

    /**
     * Set in onViewCreated from saved state or arguments and 0 before that; every UserProfile
     * lookup here uses it.
     */
    private int projectId;

    private View topLayout;
    private ThemedEditText nameInput;
    private TextView errorText;
    private DeviceSelectAdapter devicesAdapter;
    private ThemedButton createButton;

    /**
     * Names of the project's existing tags, refilled in onViewCreated. Conflicts use exact
     * List.contains matching, so "Kitchen" and "kitchen" do not clash.
     */
    private ArrayList<String> tagNames = new ArrayList<>();

    /**
     * Writes projectId under the same "projectId" key that onSaveInstanceState uses, so
     * onViewCreated reads either bundle the same way. No "name" or "devs" entry is set, so a fresh
     * screen starts with an empty field and every device selected.
     */
    public static TagCreateFragment newInstance(int projectId) {
        TagCreateFragment fragment = new TagCreateFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt("projectId", projectId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Empty text or a name already in tagNames shows an error and returns without sending
     * anything. Otherwise it builds a Tag with the project's next tag id, adds each selected
     * device id, switches the button to the in-progress label and sends CreateTagAction. The label
     * goes back to the create text only in onServerResponse, and only when the reply has no tag.
     */
    private void createTag() {
        String tagName = nameInput.getText().toString();
        if (TextUtils.isEmpty(tagName)) {
            errorText.setText(R.string.alert_tag_name_empty);
            errorText.setVisibility(View.VISIBLE);
            return;
        } else if (tagNames.contains(tagName)) {
            errorText.setText(R.string.alert_tag_name_conflict);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            Tag tag = new Tag(project.getNextTagId());
            tag.setName(tagName);
            // Iterates over a new list built from the adapter's selection rather than over the
            // adapter's own collection.
            List<Device> devices = new ArrayList<>(devicesAdapter.getSelectedDevices());
            for (Device device : devices) {
                tag.addDeviceId(device.getId());
            }
            createButton.setText(R.string.action_create_in_progress);
            sendAction(new CreateTagAction(projectId, tag));
            errorText.setVisibility(View.GONE);
        } else {
            errorText.setText(R.string.error_unknown);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses topLayout, nameInput and devicesAdapter, so it can run only after onCreateView has set
     * them; onViewCreated calls it as its last step.
     */
    protected void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        int color = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        topLayout.setBackgroundColor(color);
        nameInput.applyTheme(appTheme);
        devicesAdapter.setThemeName(appTheme.getName());
    }

    /**
     * Returns early while the view does not exist yet; otherwise it hides the soft keyboard
     * attached to the name field's window.
     */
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
     * Only TagResponse is handled, and any other response type is ignored.
     */
    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        if (serverResponse instanceof TagResponse) {
            TagResponse tagResponse = (TagResponse) serverResponse;
            Tag tag = tagResponse.getTag();
            // A tag in the reply goes to the activity if the activity implements
            // OnTagCreatedListener; otherwise nothing happens and the button keeps its in-progress
            // label.
            if (tag != null) {
                if (getActivity() instanceof TagCreateFragment.OnTagCreatedListener) {
                    ((TagCreateFragment.OnTagCreatedListener) getActivity()).onTagCreated(projectId, tag);
                }
            } else {
                // No tag in the reply: the create label set aside by createTag is restored, and
                // the text from BleErrorMessages is shown in a long, styled snackbar.
                createButton.setText(R.string.action_create);

                String errorText = BleErrorMessages.getErrorText(this, serverResponse);
                Snackbar snackbar = Snackbar.make(topLayout, errorText, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tag_create, container, false);

        topLayout = view.findViewById(R.id.layout_top);

        nameInput = view.findViewById(R.id.edit_name);
        // While typing, only name conflicts are flagged; empty text just hides the error, and
        // createTag rejects it later.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String name = s.toString();
                if (tagNames.contains(name)) {
                    errorText.setText(R.string.alert_tag_name_conflict);
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the watcher is added. This is enough because the watcher first fires on
        // the setText in onViewCreated, which runs after onCreateView returns.
        errorText = view.findViewById(R.id.txt_error);

        RecyclerView devicesSelectRecyclerView = view.findViewById(R.id.devices_select);
        devicesSelectRecyclerView.setNestedScrollingEnabled(false);
        devicesSelectRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        devicesSelectRecyclerView.setAdapter(devicesAdapter = new DeviceSelectAdapter(false));

        createButton = view.findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                createTag();
            }
        });

        return view;
    }

    /**
     * Empties the adapter when the view goes away; the next onCreateView creates a new adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        devicesAdapter.clear();
    }

    /**
     * Writes the keys that onViewCreated reads back: projectId, the raw field text as "name", and
     * the selected device ids as an Integer list under "devs". It reads nameInput and
     * devicesAdapter, so the view must have been created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("projectId", projectId);
        outState.putString("name", nameInput.getText().toString());

        ArrayList<Integer> ids = new ArrayList<>();
        List<Device> devices = new ArrayList<>(devicesAdapter.getSelectedDevices());
        for (Device device : devices) {
            ids.add(device.getId());
        }
        outState.putIntegerArrayList("devs", ids);
    }

    /**
     * Saved state takes priority over the arguments. From the arguments, "devs" is missing, so all
     * project devices start selected. From saved state, only devices whose ids were stored are
     * selected; for example, saved ids [3] with devices 3 and 5 selects device 3 only, and an
     * empty saved list selects none.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getInt("projectId");
            nameInput.setText(savedInstanceState.getString("name"));

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                ArrayList<Device> devices = project.getDevices();
                devicesAdapter.setItems(devices, null);

                tagNames.clear();
                for (Tag tag : project.getTags()) {
                    this.tagNames.add(tag.getName());
                }
                LinkedList<Device> selectedDevives = new LinkedList<>();
                ArrayList<Integer> ids = savedInstanceState.getIntegerArrayList("devs");
                // A null list means the bundle came from the arguments, so every device is
                // preselected.
                if (ids == null) {
                    selectedDevives.addAll(devices);
                } else {
                    for (Device device : devices) {
                        if  (ids.contains(device.getId())) {
                            selectedDevives.add(device);
                        }
                    }
                }
                devicesAdapter.setSelectedDevices(selectedDevives);
            }
        }
        applyTheme();
    }

    /**
     * Intentionally a no-op; this screen shows progress through the create button's label instead.
     */
    @Override
    public void setLoading(boolean loading) {
        // do nothing
    }

    /**
     * Implemented by the host activity to receive the new tag and its project id. The fragment
     * checks with instanceof, so an activity that does not implement it is skipped.
     */
    public interface OnTagCreatedListener {

        void onTagCreated(int projectId, Tag tag);

    }

}
