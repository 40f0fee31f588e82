/*
 * Builds a new project holding one default device and lets the user set its name, board model,
 * connection type and theme before passing it to the hosting activity through
 * ProjectCreateCallback. onViewCreated reads the draft fields from saved state or uses defaults,
 * then builds the project and device and calls bindProject to fill the views. The picker dialogs
 * report back through onHardwareSelected and onConnectionSelected. Every edit of the name field
 * writes into both the project and the device, and the theme switch changes the project theme, the
 * global current theme and the top background. onDestroyView clears the project, and the next
 * onViewCreated builds it again.
 */
package cc.zenbefen.fragment.project;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.google.android.material.snackbar.Snackbar;

import app.ui.picker.ConnectionPickerDialog;
import app.ui.picker.HardwarePickerDialog;
import app.ui.picker.PositionTextListener;

import app.base.BaseFragment;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class ProjectCreateFragment extends BaseFragment implements HardwarePickerDialog.HardwareListener, ConnectionPickerDialog.ConnectionListener {

    public interface ProjectCreateCallback {
        void onCreateProject(Project project);
    }

    private Project project;
    private Device device;

    private View topLayout;
    private ThemedButton createButton;
    private ThemedEditText nameEdit;

    private PickerButton modelButton;
    private PickerButton connectionButton;

    private View connectionSeparator;
    private View connectionLayout;

    private SegmentedTextSwitch themeSwitch;

    /**
     * Every button tap hides the keyboard first, whichever button it was.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            hideKeyboard();

            if (id == R.id.btn_create) {
                createProject();
            } else if (id == R.id.btn_model) {
                showModelDialog();
            } else if (id == R.id.btn_connection) {
                showConnectionDialog();
            }
        }
    };

    /**
     * Holds theme names in the switch's order, so switch index i maps to themeNames[i]. The list
     * is empty until updateThemeSwitch fills it, and the range check ignores any selection made
     * before then.
     */
    private String[] themeNames = new String[0];
    private final SegmentedTextSwitch.OnSelectionChangedListener themeSelectedListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < themeNames.length) {
                String themeName = themeNames[selectedIndex];
                applyTheme(themeName);
                updateBackground();
            }
        }
    };

    private void updateBackground() {
        // The colour comes from the body background of the project's theme, so it follows whatever
        // theme applyTheme last stored on the project.
        AppTheme activeTheme = ThemeManager.getInstance().getThemeForProject(project);
        int color = activeTheme.parseColor(activeTheme.widgetSettings.body.getBackgroundColor());
        topLayout.setBackgroundColor(color);
    }

    private void showConnectionDialog() {
        ConnectionPickerDialog.newInstance(device.getConnectionType())
                .showNow(getChildFragmentManager(), "con_select_dialog");
    }

    private void updateThemeSwitch() {
        App application = (App) getActivity().getApplication();
        // Rebuilds the choices from the app labels and selects the project's current theme.
        themeNames = application.getAppLabels();

        // "SparkFun" is offered only when a device has the SparkFun board type.
        if (!project.containsDeviceWithBoardType("SparkFun Zenbefen Board")) {
            themeNames = ArrayUtils.removeElement(themeNames, "SparkFun");
        }

        // Display titles are built in the same order as themeNames, so the switch indices line up
        // with the names.
        String[] displayNames = new String[themeNames.length];
        int index = 0;
        for (String themeName : themeNames) {
            displayNames[index] = ThemeManager.getThemeDisplayName(themeName);
            index++;
        }

        themeSwitch.setTitles(displayNames);

        int selectedIndex = ArrayUtils.indexOf(themeNames, project.getTheme());
        // A theme missing from the list falls back to the first entry, which the project then uses.
        if (selectedIndex < 0) {
            selectedIndex = 0;
            if (themeNames.length > 0) {
                applyTheme(themeNames[selectedIndex]);
            }
        }

        // The listener is detached around this call, so setting the index from code is not handled
        // as a user choice.
        themeSwitch.setOnSelectionChangedListener(null);
        themeSwitch.setSelectedIndex(selectedIndex);
        themeSwitch.setOnSelectionChangedListener(themeSelectedListener);
    }

    private void applyTheme(String themeName) {
        // Acts only on a real change. It loads the theme, makes it current app-wide, stores it on
        // the project, repaints the top background and tells an activity that implements
        // PositionTextListener the project id and new theme.
        if (!TextUtils.equals(project.getTheme(), themeName)) {
            ThemeManager.getInstance().getTheme(getContext(), themeName);
            ThemeManager.getInstance().setCurrentTheme(themeName);

            //Setting the theme to the project
            project.setTheme(themeName);

            updateBackground();

            if (getActivity() instanceof PositionTextListener) {
                ((PositionTextListener) getActivity()).onPositionText(project.getId(), project.getTheme());
            }
        }
    }

    private void createProject() {
        // Shows the in-progress label; bindProject is what sets the normal label again.
        createButton.setText(R.string.action_create_in_progress);

        // Empty names get default strings first, so the callback receives a non-empty project name
        // and device name.
        fillDefaultNames();

        if (getActivity() instanceof ProjectCreateCallback) {
            ((ProjectCreateCallback) getActivity()).onCreateProject(project);
        }
    }

    private void fillDefaultNames() {
        if (TextUtils.isEmpty(project.getName())) {
            project.setName(getString(R.string.title_project));
        }

        if (TextUtils.isEmpty(device.getName())) {
            device.setName(getString(R.string.default_device_name));
        }
    }

    private void showModelDialog() {
        HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
        // A null model list means the models are not loaded yet, so the picker is skipped and a
        // snackbar says so.
        if (hardwareModelsManager.getModels() == null) {
            showSnackbar(getString(R.string.models_not_loaded));
        } else {
            HardwarePickerDialog.newInstance(device.getBoardType())
                    .showNow(getChildFragmentManager(), "hardware_select_dialog");
        }
    }

    private void selectConnectionForBoard(String boardType) {
        // Only Wi-Fi boards change the connection: a match forces WI_FI through
        // onConnectionSelected, which also updates the button, and any other board keeps its
        // current connection.
        for (String wifiBoard : ConnectionType.WI_FI_BOARDS) {
            if (StringUtils.equals(boardType, wifiBoard)) {
                onConnectionSelected(ConnectionType.WI_FI);
                return;
            }
        }
    }

    public String getTheme() {
        // Before onViewCreated or after onDestroyView there is no project, so the "Zenbefen"
        // default is returned.
        if (project == null) {
            return "Zenbefen";
        }
        return project.getTheme();
    }

    protected void hideKeyboard() {
        // Before onCreateView there is no field to take a window token from, so nothing is hidden.
        if (nameEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder token = nameEdit.getWindowToken();
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
    }

    @Override
    public void onConnectionSelected(ConnectionType connectionType) {
        device.setConnectionType(connectionType);
        connectionButton.setText(connectionType.getTitleResId());
    }

    public void bindProject(Project project) {
        // Only device is taken from the argument. updateThemeSwitch and updateBackground read the
        // project field, so callers must pass that same project, as onViewCreated does.
        this.device = project.getDefaultDevice();

        String boardType = device.getBoardType();

        // ESP8266 hides the connection row; onHardwareSelected shows it again for any chosen
        // board.
        if ("ESP8266".equals(boardType)) {
            connectionSeparator.setVisibility(View.GONE);
            connectionLayout.setVisibility(View.GONE);
        }

        // Runs before the other views are filled, and may switch the project to the first listed
        // theme.
        updateThemeSwitch();

        createButton.setText(R.string.action_create);

        modelButton.setText(boardType);
        connectionButton.setText(device.getConnectionType().getTitleResId());

        nameEdit.setText(project.getName());

        updateBackground();
    }

    public void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(topLayout, text, Snackbar.LENGTH_LONG);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fr_project_create, container, false);

        topLayout = fragmentView.findViewById(R.id.layout_top);
        createButton = fragmentView.findViewById(R.id.btn_create);

        modelButton = fragmentView.findViewById(R.id.btn_model);
        connectionButton = fragmentView.findViewById(R.id.btn_connection);

        connectionSeparator = fragmentView.findViewById(R.id.separator_connection);
        connectionLayout = fragmentView.findViewById(R.id.layout_connection);

        themeSwitch = fragmentView.findViewById(R.id.switch_theme);

        nameEdit = fragmentView.findViewById(R.id.edit_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sets both names to the typed text. An empty field leaves both names
                // empty until fillDefaultNames runs on create.
                project.setName(s.toString());
                device.setName(s.toString());
            }
        });

        createButton.setOnClickListener(clickListener);
        modelButton.setOnClickListener(clickListener);
        connectionButton.setOnClickListener(clickListener);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no project, onSaveInstanceState saves nothing and getTheme returns the default;
        // onViewCreated creates a new project.
        project = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (project == null) {
            return;
        }
        // Saves the same keys onViewCreated reads back.
        outState.putString("projTheme", project.getTheme());
        outState.putString("projName", project.getName());
        outState.putString("devModel", device.getBoardType());
        outState.putSerializable("devConn", device.getConnectionType());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only saved state is read. Without it, the defaults are an unnamed "Zenbefen" project with
        // an ESP8266 over Wi-Fi.
        Bundle arguments = savedInstanceState;
        String projectName = null;
        String projectTheme = "Zenbefen";
        String boardType = "ESP8266";
        ConnectionType connectionType = ConnectionType.WI_FI;

        if (arguments != null) {
            projectName = arguments.getString("projName");
            projectTheme = arguments.getString("projTheme", "Zenbefen");
            boardType = arguments.getString("devModel", "ESP8266");
            ConnectionType conn = (ConnectionType) arguments.getSerializable("devConn");
            if (conn != null) {
                connectionType = conn;
            }
        }

        // A project that survived keeps its devices. Otherwise a fresh project gets one device
        // with id 0 and the default device name.
        if (project == null) {
            project = new Project();
        }
        project.setTheme(projectTheme);

        project.setName(projectName);
        if (project.getDevices().isEmpty()) {
            device = new Device(0, getString(R.string.default_device_name), boardType);
            project.addDevice(device);
        } else {
            device = project.getDefaultDevice();
        }

        // A restored project name also names the device, just as the name field does on each edit.
        if (!TextUtils.isEmpty(projectName)) {
            device.setName(projectName);
        }
        device.setBoardType(boardType);
        device.setConnectionType(connectionType);

        bindProject(project);
    }

    @Override
    public void onHardwareSelected(String boardType, int hardwareIndex, boolean showConnected) {
        // The SparkFun check is read before the board type changes. The theme switch is rebuilt
        // only when the new pick gives a different answer from the old one.
        boolean isSparkfun = HardwareModel.isSparkfunHardware(device);
        device.setBoardType(boardType);
        modelButton.setText(boardType);
        selectConnectionForBoard(boardType);

        boolean newIsSparkFun = HardwareModel.isSparkfunHardware(boardType);
        if (newIsSparkFun != isSparkfun) {
            updateThemeSwitch();
        }

        // Any selection shows the connection row again, undoing the ESP8266 hiding from
        // bindProject.
        connectionSeparator.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.VISIBLE);
    }

}
