/*
 * Lets the user bind a Bluetooth device to a serial widget and shows whether it is connected. The
 * scan button runs a chain of checks before opening BluetoothScanDialog: the Bluetooth-off status,
 * adapter support, location permission, and on Android M and later, location services. The chosen
 * device's address becomes the widget name, and an ActivateAction goes out through the action
 * handler obtained when the communication service binds. Connection results come back through
 * onWidgetUpdate, which sets the connect block and the status text. The status view's tag is
 * shared state: only the Bluetooth-off status sets it, and both the scan gate and the settings
 * shortcut read it.
 */
package cc.zenbefen.export.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ids.IdRes;
import ids.LayoutRes;
import ids.StringRes;

import app.base.ConfirmRemoveDialog;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import export.dialogs.BluetoothScanDialog;

import app.util.BleDeviceNames;
import app.util.BleErrorMessages;
import app.util.DisplayUtils;

import app.comms.BaseActionHandler;

import editor.WidgetEditActivity;

import app.text.CustomTypefaceSpan;

public final class BluetoothSerialEditActivity extends WidgetEditActivity<BluetoothSerial> implements BluetoothScanDialog.ScanDeviceListener, ConfirmRemoveDialog.DialogListener {

    private ConnectBlock connectBlock;
    private TextView statusView;
    private TextView hashtagView;

    /**
     * Action handler for the project. It is null until onServiceBound finds the project, and null
     * again after onDestroy; each use checks for null first.
     */
    private BaseActionHandler widgetManager;

    /**
     * Device picked in the scan dialog; onWidgetUpdate reads it to show the device name once code
     * 3002 arrives.
     */
    private BluetoothDevice selectedDevice;

    /**
     * Dispatches by view id: the status text opens system Bluetooth settings, the disconnect
     * button clears the device, and the connect button starts the scan flow.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.bluetooth_status) {
                openBluetoothSettings();
            } else if (id == IdRes.bluetooth_disconnect) {
                clearDevice();
            } else if (id == IdRes.bluetooth_connect) {
                onScanClicked();
            }
        }
    };

    /**
     * Keeps the status in step with the adapter while the activity is resumed. STATE_ON or
     * STATE_TURNING_ON hides the status; any other state shows the Bluetooth-off prompt, including
     * a missing extra, which defaults to STATE_OFF.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                    hideStatus();
                } else {
                    showBluetoothOffStatus();
                }
            }
        }
    };

    /**
     * Set when the location permission request with code 100 is granted. onResume consumes it to
     * start the scan and then resets it, so one grant triggers one scan.
     */
    private boolean permissionGranted = false;

    /**
     * Location services are checked only from Android M; below that, or when services are on, the
     * scan dialog opens directly.
     */
    private void startScanIfPossible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationEnabled()) {
            showLocationDialog();
        } else {
            showBluetoothScanDialog();
        }
    }

    /**
     * The project id and widget id travel as the "projId" and "id" extras.
     */
    public static Intent createIntent(Context context, int projectId, BluetoothSerial widget) {
        Intent intent = new Intent(context, BluetoothSerialEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    /**
     * A missing LocationManager counts as disabled; either the GPS or the network provider being
     * on is enough.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
               || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Clearing the name is what applyWidgetChanges reads as a request to stop a running handler.
     */
    private void clearDevice() {
        if (widget != null) {
            widget.setName(null);
        }
        connectBlock.setState(0);
    }

    /**
     * Acts only while the status shows the Bluetooth-off prompt, which is marked by its tag; other
     * status texts carry a null tag and ignore clicks.
     */
    private void openBluetoothSettings() {
        Integer conditionId = (Integer) statusView.getTag();
        if (conditionId != null && conditionId == StringRes.bluetooth_turn_on) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
    }

    private void showLocationDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("location");

        // Any earlier dialog with the same tag is removed in the same transaction that shows the
        // new one, so at most one copy is on screen. Its "ble_loc" action comes back through
        // onDialogAction.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        ConfirmRemoveDialog.newInstance("ble_loc", getString(StringRes.location_services_required))
                           .show(ft, "location");
    }

    private void showLocationPermissionDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ble_loc_perm");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        // Shown when the system says a rationale is due; its grant button leads to the
        // "ble_loc_perm" branch of onDialogAction.
        ConfirmRemoveDialog.newInstance("ble_loc_perm", getString(StringRes.location_permission_rationale), StringRes.action_grant)
                           .show(ft, "ble_loc_perm");
    }

    private void showBluetoothScanDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("bluetooth_scan");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        new BluetoothScanDialog().show(ft, "bluetooth_scan");
    }

    //==============================================================================================
    // Status
    //==============================================================================================

    private void showDeviceAddress(String deviceAddress) {
        // Styles the line like a connected account. The whole text uses the connected style, and
        // only the device part gets the user-name style's colour, size and font, both styles taken
        // from the theme's twitter widget settings.
        AppTheme theme = getAppTheme2();

        TextStyle userNameStyle = theme.getTextStyle(theme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle connectedStyle = theme.getTextStyle(theme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyTextStyle(hashtagView, theme, connectedStyle);

        // With an uppercase style, "aa:bb" becomes "#AA:BB". indexOf then finds this exact string
        // inside the formatted text to place the spans.
        String hashtag = "#" + (userNameStyle.isUppercase() ? deviceAddress.toUpperCase() : deviceAddress);

        String fullText = getString(StringRes.connected_as, hashtag);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(fullText);
        int idxS = fullText.indexOf(hashtag);
        int idxE = idxS + hashtag.length();
        spanBuilder.setSpan(new ForegroundColorSpan(theme.parseColor(userNameStyle)), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        // The size is relative to the base text: a user-name size of 18 over a connected size of
        // 12 gives 1.5.
        if (connectedStyle.getSize() != userNameStyle.getSize()) {
            spanBuilder.setSpan(new RelativeSizeSpan(userNameStyle.getSize() * 1.0f / connectedStyle.getSize()), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A custom typeface is loaded only when the user-name style names a font that differs from
        // the base font.
        if (userNameStyle.getFontName() != null
            && !TextUtils.equals(connectedStyle.getFontName(), userNameStyle.getFontName())) {
            Typeface tf = ThemeManager.getInstance().loadTypeface(this, userNameStyle.getFont(theme));
            spanBuilder.setSpan(new CustomTypefaceSpan(tf), idxS, idxE, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        hashtagView.setText(spanBuilder);
    }

    private void showConnecting() {
        // State 1 is shown between choosing a device and the result arriving in onWidgetUpdate.
        connectBlock.changeState(1, false);
    }

    private void showDefaultStatus() {
        statusView.setText(StringRes.bluetooth_not_connected);
        statusView.setVisibility(View.VISIBLE);
        // A null tag marks this as not the Bluetooth-off prompt, so scanning and the settings
        // shortcut stay available.
        statusView.setTag(null);
        connectBlock.setState(0);
    }

    private void showErrorStatus(short errCode) {
        // Codes -1 and 3003 get the plain not-connected text. Any other code is turned into a
        // message by BleErrorMessages for this project.
        if (errCode == -1
            || errCode == 3003) {
            statusView.setText(StringRes.bluetooth_not_connected);
        } else {
            statusView.setText(getString(StringRes.bluetooth_connection_error, BleErrorMessages.getErrorMessage(getApp(), projectId, errCode)));
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setTag(null);

        // Any error also drops the stored device address, so the next save stops the handler.
        if (widget != null) {
            widget.setName(null);
        }

        connectBlock.setState(0);
    }

    private void showBluetoothOffStatus() {
        connectBlock.setState(0);
        statusView.setText(StringRes.bluetooth_turn_on);
        statusView.setVisibility(View.VISIBLE);
        // The tag is what onScanClicked and openBluetoothSettings test to recognise this prompt.
        statusView.setTag(StringRes.bluetooth_turn_on);
    }

    private void hideStatus() {
        connectBlock.setState(0);
        statusView.setVisibility(View.GONE);
        statusView.setTag(null);
    }

    @Override
    protected void applyWidgetChanges(BluetoothSerial widget) {
        // Without a handler there is nothing to start or stop.
        if (widgetManager == null) {
            return;
        }

        // The device name doubles as the on/off switch. An empty name stops a running handler; a
        // non-empty name activates the project only when the handler is not already running, so
        // repeated saves send no second ActivateAction.
        if (TextUtils.isEmpty(widget.getName())) {
            if (widgetManager.running) {
                widgetManager.stop();
            }
        } else {
            if (!widgetManager.running) {
                widgetManager.send(new ActivateAction(projectId));
            }
        }
    }

    public void onScanClicked() {
        //no scan while the Bluetooth-off status is shown
        if (statusView.getVisibility() == View.VISIBLE
            && statusView.getTag() != null) {
            return;
        }

        //checking support
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // onResume already shows the Bluetooth-off prompt when there is no adapter, so this toast
        // is reached only if another status has replaced that prompt since.
        if (bluetoothAdapter == null) {
            showToast(StringRes.bluetooth_not_supported);
            return;
        }

        // Both coarse and fine location are requested under code 100, but only the first result
        // decides the grant in onRequestPermissionsResult.
        if (compat.PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (compat.PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                compat.PermissionRequester.requestPermissions(this, new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, 100);
            }
            return;
        }

        startScanIfPossible();
    }

    @Override
    protected void loadFromWidget(BluetoothSerial widget) {
        super.loadFromWidget(widget);

        // The connected look is restored from a saved address only on a tablet with an adapter;
        // elsewhere a saved name still shows state 0.
        if (TextUtils.isEmpty(widget.getName())) {
            connectBlock.setState(0);
        } else if (DisplayUtils.isTablet(this) && BluetoothAdapter.getDefaultAdapter() != null) {
            // The stored name is used as a hardware address. The display name from BleDeviceNames
            // is shown when a device object comes back, and the raw string otherwise.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(widget.getName());
            if (device != null) {
                showDeviceAddress(BleDeviceNames.getDeviceName(device));
                connectBlock.setState(2);
            } else {
                showDeviceAddress(widget.getName());
                connectBlock.setState(2);
            }
        } else {
            connectBlock.setState(0);
        }
    }

    @Override
    public void onDeviceChosen(BluetoothDevice device) {
        // A missing handler or widget is shown as the Bluetooth-off prompt. That prompt blocks
        // further scans until the receiver or onResume replaces it.
        if (widgetManager == null) {
            showBluetoothOffStatus();
            return;
        }

        if (widget == null) {
            showBluetoothOffStatus();
            return;
        }

        // The address stored as the widget name is the value that applyWidgetChanges and
        // loadFromWidget read back.
        widget.setName(device.getAddress());
        this.selectedDevice = device;

        showConnecting();

        widgetManager.send(new ActivateAction(projectId));
    }

    @Override
    public void onWidgetUpdate(int projectId, int commandType, int errCode) {
        if (widgetManager == null) {
            return;
        }

        // Only command type 2 for this handler's project is handled; other updates are ignored.
        if (commandType == 2 && projectId == widgetManager.getProjectId()) {
            // Code 3002 with a known device shows that device as connected; without one, the view
            // falls back to the default not-connected text.
            if (errCode == 3002) {
                if (selectedDevice != null) {
                    connectBlock.setState(2);
                    showDeviceAddress(BleDeviceNames.getDeviceName(selectedDevice));
                } else {
                    statusView.setVisibility(View.GONE);
                    showDefaultStatus();
                }
            } else if (errCode == 3003
                       || errCode == 2002
                       || errCode == 3004
                       || errCode == 3100) {
                // These codes reset to the default status without an error message and keep the
                // stored address, unlike showErrorStatus.
                showDefaultStatus();
            } else {
                showErrorStatus((short) errCode);
            }
        }
    }

    @Override
    protected void onServiceBound(CommunicationService.ServiceBinder binder) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        // The handler stays null when the project is not in the user profile.
        this.widgetManager = binder.getActionHandler(project);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_edit_bluetooth_serial;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH_SERIAL;
    }

    @Override
    protected void initViews() {
        super.initViews();

        connectBlock = (ConnectBlock) findViewById(IdRes.connect_block);
        ThemedButton scanView = (ThemedButton) connectBlock.findViewById(IdRes.bluetooth_connect);
        scanView.setText(StringRes.action_scan);
        scanView.setOnClickListener(clickListener);
        connectBlock.findViewById(IdRes.bluetooth_disconnect).setOnClickListener(clickListener);

        hashtagView = (TextView) findViewById(IdRes.device_name);

        statusView = (TextView) findViewById(IdRes.bluetooth_status);
        statusView.setOnClickListener(clickListener);

        TextView usedForView = (TextView) findViewById(IdRes.bluetooth_used_for);
        usedForView.setText(StringRes.bluetooth_used_for);
    }

    @Override
    public void onDialogAction(String action) {
        if (TextUtils.equals(action, "ble_loc")) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 200 lets onActivityResult open the scan dialog once location services
            // are on.
            startActivityForResult(intent, 200);
        } else if (TextUtils.equals(action, "ble_loc_perm")) {
            compat.PermissionRequester.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If location services are still off on return, nothing is shown and the user must press
        // scan again.
        if (requestCode == 200) {
            if (isLocationEnabled()) {
                showBluetoothScanDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the handler turns later updates and saves into no-ops.
        widgetManager = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // Only the first result counts, which is the coarse location permission in both
            // requests.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter, a disabled adapter, or a state other than on or turning on all show the
        // Bluetooth-off prompt.
        if (bluetoothAdapter == null
            || !bluetoothAdapter.isEnabled()
            || !(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON
                 || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON)) {
            showBluetoothOffStatus();
        } else {
            hideStatus();
        }
        // Registered after the initial status is set from the adapter, so later changes arrive as
        // broadcasts.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // After a grant, the scan waits for onResume, so its dialog is shown on a resumed
        // activity. The flag is then cleared so the next resume does not scan again.
        if (permissionGranted) {
            startScanIfPossible();
            permissionGranted = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the receiver is registered again in every onResume
        unregisterReceiver(stateReceiver);
    }

}
