/*
 * Shared form logic for creating and editing one project device. It inflates a layout chosen by
 * the subclass and resolves the device from the UserProfile project, using the projectId and
 * deviceId from saved state or arguments. It then binds the name, board type, connection type and
 * masked token into the views. Edits to name, board and connection are written into the shared
 * device object and pushed as UpdateDeviceAction through sendAction. Token refresh and e-mail
 * requests go out as actions, and their replies return through onServerResponse. Picker and
 * confirmation dialogs are child fragments that call back into the listener methods implemented
 * here.
 */
package app.devices.select;

import android.content.ClipData;
import android.content.ClipboardManager;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.base.ConfirmRemoveDialog;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.action.device.RefreshTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.model.protocol.response.TokenResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;

import app.dialogs.ResetWidgetsDialog;
import app.ui.picker.ConnectionPickerDialog;
import app.ui.picker.HardwarePickerDialog;
import app.util.BleErrorMessages;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply the layout and the edit-mode flag. The layout must contain every view id
 * looked up in onCreateView, because those lookups are cast and used without null checks.
 */
abstract class BaseDeviceFragment extends BaseFragment
        implements ConfirmRemoveDialog.Listener, HardwarePickerDialog.HardwareListener,
        ConnectionPickerDialog.ConnectionListener {

    /**
     * One listener is shared by all clickable views and dispatches on the view id. It hides the
     * soft keyboard before every action.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            hideKeyboard();

            if (id == R.id.btn_model) {
                onModelClicked();
            } else if (id == R.id.btn_send_token) {
                onSendTokenClicked();
            } else if (id == R.id.btn_refresh_token) {
                onRefreshTokenClicked();
            } else if (id == R.id.txt_token) {
                copyTokenToClipboard();
            } else if (id == R.id.btn_connection) {
                showConnectionDialog();
            }
        }
    };

    /**
     * Each change of the name field renames the device and sends a full UpdateDeviceAction, so
     * typing a five-letter name sends five updates. bindDevice detaches this watcher while it sets
     * the text, so binding does not echo an update back.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field can change before a device is resolved; that text then lives only in the
            // view.
            if (device != null) {
                device.setName(s.toString());

                sendAction(new UpdateDeviceAction(projectId, device));
            }
        }

    };

    /**
     * This device object is shared with subclasses. It is replaced by loadDevice, bindDevice and a
     * LoadProfileResponse, and cleared in onDestroyView, so most handlers check it for null first.
     */
    protected Device device;

    protected int projectId;
    /**
     * -1 means no device id was supplied, and loadDevice then leaves device unresolved.
     */
    protected int deviceId;

    protected ViewGroup layoutTop;

    private TextView tokenText;
    private ThemedButton sendTokenButton;

    /**
     * Holds the label reset posted on sendTokenButton after a successful e-mail, kept so onPause
     * can cancel it.
     */
    private Runnable resetSendEmailTask;
    private PickerButton modelButton;
    private PickerButton connectionButton;

    private ThemedEditText nameEdit;

    /**
     * Any dialog already under the same tag is removed in the same transaction, so only one copy
     * is shown. The dialog's result returns through onDialogResult with that tag.
     */
    private void showDialog(String name) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag(name);
        if (prev != null) {
            transaction.remove(prev);
        }

        ConfirmRemoveDialog dialogFragment = ConfirmRemoveDialog.newInstance(getContext(), name);
        dialogFragment.show(transaction, name);
    }

    private void refreshToken() {
        if (device == null) {
            return;
        }

        // The placeholder stays until a TokenResponse either replaces it with the masked new token
        // or shows an error snackbar.
        tokenText.setText(R.string.prompt_token_updating);
        sendAction(new RefreshTokenAction(projectId, device.getId()));
    }

    private void showConnectionDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("con_select_dialog");
        if (prev != null) {
            trans.remove(prev);
        }

        // Wi-Fi is preselected when no device is bound yet.
        ConnectionType connectionType = device == null ? ConnectionType.WI_FI : device.getConnectionType();

        ConnectionPickerDialog dialogFragment = ConnectionPickerDialog.newInstance(connectionType);
        dialogFragment.show(trans, "con_select_dialog");
    }

    private void copyTokenToClipboard() {
        if (device == null || TextUtils.isEmpty(device.getToken())) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }

        ClipData clipData = ClipData.newPlainText(getString(R.string.app_name), device.getToken());

        // A failure while writing the clip is shown as an error snackbar. The success snackbar
        // below is reached only when the clip was set.
        try {
            clipboardManager.setPrimaryClip(clipData);
        } catch (Throwable e) {
            Snackbar snackbar = Snackbar.make(layoutTop, R.string.error_clipboard_broken, Snackbar.LENGTH_LONG);
            ThemeUtils.applySnackbarStyle(snackbar);
            snackbar.show();
            return;
        }

        Snackbar snackbar = Snackbar.make(layoutTop, R.string.inform_token_copied, Snackbar.LENGTH_LONG);
        ThemeUtils.applySnackbarStyle(snackbar);
        snackbar.show();
    }

    private void onModelClicked() {
        showHardwarePicker();
    }

    private void onRefreshTokenClicked() {
        hideKeyboard();
        // Refreshing replaces the device token, so a confirmation dialog comes first; the refresh
        // itself runs from onDialogResult.
        showDialog("refresh_token");
    }

    private void onSendTokenClicked() {
        sendToken();
    }

    private void loadDevice() {
        UserProfile userProfile = UserProfile.INSTANCE;

        Project project = userProfile.getProjectById(projectId);
        // Device is left unchanged when the project is missing, no id was given, or the project
        // lacks that device. This keeps a device that was set earlier by bindDevice or a subclass.
        if (project != null && deviceId != -1 && project.containsDevice(deviceId)) {
            device = project.getDevice(deviceId);
        }
    }

    private void sendToken() {
        if (device == null) {
            return;
        }

        // Nothing is e-mailed until the server has issued a token.
        if (TextUtils.isEmpty(device.getToken())) {
            Snackbar snackbar = Snackbar.make(layoutTop, R.string.inform_token_not_received_yet,
                    Snackbar.LENGTH_LONG);
            ThemeUtils.applySnackbarStyle(snackbar);
            snackbar.show();
            return;
        }

        // SendEmailResponse handling restores this label: first to the sent text and back after a
        // delay on success, or at once on failure.
        sendTokenButton.setText(R.string.prompt_sending);

        sendAction(SendEmailAction.newEmailDeviceTokenAction(projectId, device.getId()));
    }

    /**
     * Only the last four characters are shown; every earlier character becomes a star. For
     * "abcdefgh", length 8 gives end 4, so the loop adds four stars and then "efgh", giving
     * "****efgh". Tokens shorter than four are shown in full, a four-character token gets no
     * stars, and an empty token shows the updating prompt.
     */
    private void showMaskedToken(String token) {
        if (TextUtils.isEmpty(token)) {
            tokenText.setText(R.string.prompt_token_updating);
        } else {
            int length = token.length();
            if (length < 4) {
                tokenText.setText(token);
            } else {
                // mask all but the last 4 characters
                StringBuilder stars = new StringBuilder();
                int end = length - 4;
                for (int i = end; i > 0; i--) {
                    stars.append('*');
                }
                stars.append(token.substring(end, length));
                tokenText.setText(stars.toString());
            }
        }
    }

    /**
     * Opens the board-change confirmation carrying the chosen board type and its index.
     */
    private void showConfirmDialog(String boardType, int boardIndex) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "confirm_dialog";

        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        ResetWidgetsDialog dialogFragment = ResetWidgetsDialog.newInstance(boardType, boardIndex);
        dialogFragment.show(transaction, tag);
    }

    /**
     * Returns with a snackbar instead of opening the picker while the models manager has no model
     * list.
     */
    private void showHardwarePicker() {
        if (device == null) {
            return;
        }

        // check if boards are loaded
        if (HardwareModelsManager.getInstance().getModels() == null) {
            Snackbar snackbar = Snackbar.make(layoutTop, R.string.models_not_loaded,
                    Snackbar.LENGTH_LONG);
            ThemeUtils.applySnackbarStyle(snackbar);
            snackbar.show();
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("hardware_select_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        HardwarePickerDialog dialogFragment = HardwarePickerDialog.newInstance(device.getBoardType());
        dialogFragment.show(transaction, "hardware_select_dialog");
    }

    /**
     * A board choice is applied at once when the device had no board yet, when the call is
     * confirmed, or outside edit mode. In edit mode, an unconfirmed pick of a different board only
     * opens the confirmation dialog, and picking the same board again does nothing.
     */
    @Override
    public void onHardwareSelected(String boardType, int boardIndex, boolean confirmed) {
        boolean newDevice = device.getBoardType() == null;
        if (newDevice || confirmed || !isEditMode()) {
            HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
            // The old model is looked up before setBoardType overwrites the device's board type;
            // afterwards both lookups would return the new board.
            HardwareModel fromBoard = hardwareModelsManager.find(device.getBoardType());
            HardwareModel toBoard = hardwareModelsManager.find(boardType);

            device.setBoardType(boardType);
            modelButton.setText(boardType);

            // This may switch the connection to Wi-Fi, which sends its own UpdateDeviceAction
            // before the one below.
            updateConnectionForBoard(boardType);

            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);

            // Follow-up actions are collected only when the project exists and both boards are
            // found in the models manager. The actions that project.onDeviceModelChanged adds to
            // the list are sent in list order, before the device update.
            if (toBoard != null && fromBoard != null && project != null) {
                LinkedList<ServerAction> actions = new LinkedList<>();
                project.onDeviceModelChanged(deviceId, toBoard, fromBoard, actions);

                for (ServerAction action : actions) {
                    sendAction(action);
                }
            }

            sendAction(new UpdateDeviceAction(projectId, device));
        } else if (!TextUtils.equals(device.getBoardType(), boardType)) {
            showConfirmDialog(boardType, boardIndex);
        }
    }

    /**
     * The connection is only ever switched to Wi-Fi, when the board is listed in
     * ConnectionType.WI_FI_BOARDS. For any other board the current connection type is kept.
     */
    private void updateConnectionForBoard(String boardType) {
        boolean preferWifi = false;

        for (String wifiBoard : ConnectionType.WI_FI_BOARDS) {
            if (StringUtils.equals(boardType, wifiBoard)) {
                preferWifi = true;
                break;
            }
        }

        if (preferWifi) {
            onConnectionSelected(ConnectionType.WI_FI);
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Writes into layoutTop and tokenText, so it needs the views from onCreateView. It runs from
     * onViewCreated and again from onResume.
     */
    public void applyTheme() {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();

        int bodyColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        layoutTop.setBackgroundColor(bodyColor);

        String textStyleId = appTheme.projectSettings.getTokenTextStyle();
        TextStyle textStyle = appTheme.getTextStyle(textStyleId);

        ThemedTextView.applyStyle(tokenText, appTheme, textStyle);

        ThemeUtils.applyThemeToChildren(layoutTop, appTheme);
    }

    abstract boolean isEditMode();

    /**
     * Finds and wires the shared views in the subclass layout. Subclasses call this first and then
     * look up their own views in the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        layoutTop = (ViewGroup) view.findViewById(R.id.layout_top);

        tokenText = (TextView) view.findViewById(R.id.txt_token);
        sendTokenButton = (ThemedButton) view.findViewById(R.id.btn_send_token);
        ThemedButton refreshTokenButton = (ThemedButton) view.findViewById(R.id.btn_refresh_token);

        modelButton = (PickerButton) view.findViewById(R.id.btn_model);
        connectionButton = (PickerButton) view.findViewById(R.id.btn_connection);

        nameEdit = (ThemedEditText) view.findViewById(R.id.edit_name);
        nameEdit.addTextChangedListener(nameWatcher);

        modelButton.setOnClickListener(clickListener);
        connectionButton.setOnClickListener(clickListener);

        sendTokenButton.setOnClickListener(clickListener);
        refreshTokenButton.setOnClickListener(clickListener);
        tokenText.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The device is dropped together with the views; onViewCreated and onResume resolve it
        // again from the profile.
        device = null;
    }

    /**
     * Does nothing until onCreateView has found the name field, whose window token is used to
     * dismiss the keyboard.
     */
    protected void hideKeyboard() {
        if (nameEdit == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onConnectionSelected(ConnectionType connectionType) {
        if (device != null) {
            device.setConnectionType(connectionType);
            sendAction(new UpdateDeviceAction(projectId, device));
        }

        // The button title changes even with no device bound, in which case nothing is sent.
        connectionButton.setText(connectionType.getTitleResId());
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        // A successful TokenResponse carries the new token as its body, which is stored and shown
        // masked. A failure keeps the placeholder text and shows a snackbar.
        if (response instanceof TokenResponse) {
            if (response.isSuccess()) {
                String token = response.getBody();

                if (device != null) {
                    device.setToken(token);
                }

                showMaskedToken(token);
            } else {
                Snackbar snackbar =
                        Snackbar.make(layoutTop, BleErrorMessages.getErrorMessage(this, response), Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        } else if (response instanceof SendEmailResponse) {
            if (response.isSuccess()) {
                sendTokenButton.setText(R.string.prompt_sent);
                // After a success the label reads as sent for 2000 ms, then ResetSendEmailTask
                // restores the send label unless onPause cancels it first.
                resetSendEmailTask = new ResetSendEmailTask();
                sendTokenButton.postDelayed(resetSendEmailTask, 2000);
            } else {
                sendTokenButton.setText(R.string.action_send_email);
                Snackbar snackbar =
                        Snackbar.make(layoutTop, R.string.prompt_mail_failed, Snackbar.LENGTH_LONG);
                ThemeUtils.applySnackbarStyle(snackbar);
                snackbar.show();
            }
        } else if (response instanceof LoadProfileResponse) {
            // After a profile reload, the profile's own device object becomes the bound one. Board
            // type, connection type and name edited here are copied onto it first, so local edits
            // win over the reloaded values.
            UserProfile userProfile = UserProfile.INSTANCE;

            Project project = userProfile.getProjectById(projectId);
            if (project != null && project.containsDevice(deviceId)) {
                //update the profile device with edited device
                Device device = project.getDevice(deviceId);
                if (this.device != null) {
                    device.setBoardType(this.device.getBoardType());
                    device.setConnectionType(this.device.getConnectionType());
                    device.setName(this.device.getName());
                }
                this.device = device;
            }

            // This checks the field, which the block above may have replaced with the profile's
            // device.
            if (device != null) {
                bindDevice(device, projectId);
            }
        }
    }

    @Override
    public void onDialogResult(String tag) {
        // Only the refresh-token confirmation is handled here; subclasses handle their own tags
        // after calling super.
        if ("refresh_token".equals(tag)) {
            refreshToken();
        }
    }

    /**
     * Stores the device and project even when the views do not exist yet, so a later bind can show
     * them. View updates are skipped until the fragment is added and its views are found. The
     * connection type is dereferenced without a check, so the device must have one set.
     */
    public void bindDevice(Device device, int projectId) {
        this.device = device;
        this.projectId = projectId;

        if (!isAdded() || nameEdit == null) {
            return;
        }

        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.setText(device.getName());
        nameEdit.addTextChangedListener(nameWatcher);

        modelButton.setText(device.getBoardType());
        connectionButton.setText(device.getConnectionType().getTitleResId());

        showMaskedToken(device.getToken());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyTheme();

        // On a fresh start no state is saved, so the ids come from the arguments; deviceId falls
        // back to -1 when absent.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId", -1);

            loadDevice();
        }

        if (device == null) {
            return;
        }

        bindDevice(device, projectId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is resolved from the profile again on every resume. A device without a board
        // type then opens the hardware picker right away.
        loadDevice();
        applyTheme();

        if (device != null) {
            if (TextUtils.isEmpty(device.getToken())) {
                tokenText.setText(R.string.prompt_token_updating);
            }
            if (device.getBoardType() == null) {
                modelButton.setText(R.string.title_hardware_picker);
                showHardwarePicker();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending label reset so it does not run while the fragment is paused.
        sendTokenButton.removeCallbacks(resetSendEmailTask);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two ids are saved; the device is looked up again in UserProfile when the view
        // is recreated.
        outState.putInt("deviceId", deviceId);
        outState.putInt("projectId", projectId);
    }

    /**
     * Restores the send-email label, posted with a 2000 ms delay after a successful send.
     */
    private final class ResetSendEmailTask implements Runnable {

        @Override
        public void run() {
            if (sendTokenButton != null) {
                sendTokenButton.setText(R.string.action_send_email);
            }
        }

    }

}
