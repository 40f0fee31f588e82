/*
 * Settings screen for a Bluetooth widget that lets the user pick a BLE device, connect to it
 * through the bound communication service's BleConnection, and disconnect from it. Connecting runs
 * through a chain of checks. startConnect checks the adapter, scan permission and location
 * permissions, ensureScanReady checks location services, and only then does the device-picker
 * dialog open; onDeviceChosen starts the connection. Results arrive as widget updates in
 * onWidgetUpdate and as GATT state changes posted through handler, and both paths drive
 * connectBlock's state, the connected text and errorText. The widget's name holds the chosen
 * device address and decides whether changing the target needs confirmation.
 */
package cc.zenbefen.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.ConfirmRemoveDialog;
import export.dialogs.BluetoothDeviceDialog;
import app.util.BleDeviceNames;
import app.util.BleErrorMessages;
import app.util.DisplayUtils;
import ble.BleConnection;
import ble.BleGattConnection;
import ble.BleProjectUtils;
import ble.BleGattListener;
import connection.BleConnectionType;
import app.text.CustomTypefaceSpan;

public final class BluetoothEditActivity
        extends TargetSettingsActivity<Bluetooth>
        implements BluetoothDeviceDialog.DeviceChosenListener {

    /**
     * Target id last applied to the widget. changeTargetId compares new ids against it to decide
     * whether a confirmation is needed.
     */
    private int savedTargetId;
    /**
     * Target id requested while the confirmation dialog is open. It is copied into savedTargetId
     * only when the user confirms in onRemoveConfirmed.
     */
    private int pendingTargetId;

    private TextView connectedText;
    private ConnectBlock connectBlock;
    /**
     * Shows Bluetooth errors. Its tag holds the error_bluetooth_off string id only while the
     * Bluetooth-off message is shown and is null otherwise; startConnect and openBluetoothSettings
     * both read it.
     */
    private TextView errorText;

    /**
     * Obtained from the service binder in onServiceBound and cleared in onDestroy. Methods check
     * it for null because the service may not be bound yet.
     */
    private BleConnection bleConnection;

    /**
     * Shared by the error text and both connect-block buttons. Tapping the error opens system
     * settings only when Bluetooth is off.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == cc.zenbefen.R.id.text_error) {
                openBluetoothSettings();
            } else if (id == cc.zenbefen.R.id.button_bluetooth_disconnect) {
                disconnectDevice();
            } else if (id == cc.zenbefen.R.id.button_bluetooth_connect) {
                startConnect();
            }
        }
    };

    private Handler handler;
    /**
     * Set by onRequestPermissionsResult and consumed, then reset, by onResume, which resumes the
     * scan flow through ensureScanReady after the permission prompt closes.
     */
    private boolean permissionGranted = false;

    /**
     * Only connection-state changes are handled; the characteristic callbacks are left empty.
     */
    private final BleGattListener bleListener = new BleGattListener() {
        @Override
        public void onConnectionStateChange(final int state) {
            // Posted to handler so the UI work in onConnectionStateChanged runs on the thread that
            // created the handler in onCreate. onPause drops any such posts still pending.
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            onConnectionStateChanged(state);
                        }
                    }
            );
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        }
    };

    // ACTIVITY LIFECYCLE CALLBACKS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it is bound to the main thread's looper and posts from
        // bleListener are delivered there.
        this.handler = new Handler();
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.connectBlock = findViewById(cc.zenbefen.R.id.layout_connect);
        connectBlock.findViewById(cc.zenbefen.R.id.button_bluetooth_connect).setOnClickListener(clickListener);
        connectBlock.findViewById(cc.zenbefen.R.id.button_bluetooth_disconnect).setOnClickListener(clickListener);

        this.connectedText = findViewById(cc.zenbefen.R.id.connected_text);

        this.errorText = findViewById(cc.zenbefen.R.id.text_error);
        errorText.setOnClickListener(clickListener);

        TextView devicesList = findViewById(cc.zenbefen.R.id.block_title);
        devicesList.setText(cc.zenbefen.R.string.prompt_title_bluetooth_device);
    }

    @Override
    protected void configureReceiverFilter(IntentFilter intentFilter) {
        // Broadcasts for this action carry EXTRA_STATE, which onOtherIntent reads to switch
        // between the on and off views.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter and a disabled adapter both lead to the off view.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            int state = bluetoothAdapter.getState();
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                showBluetoothOn();
            } else {
                showBluetoothOff();
            }
        } else {
            showBluetoothOff();
        }

        // A permission granted while paused is acted on here. The flag is then cleared so the next
        // resume does not reopen the scan.
        if (permissionGranted) {
            ensureScanReady();
            permissionGranted = false;
        }

        // Re-registers the listener that onPause removed; the first registration happens in
        // onServiceBound.
        if (bleConnection instanceof BleGattConnection) {
            ((BleGattConnection) bleConnection).addListener(bleListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bleConnection instanceof BleGattConnection) {
            ((BleGattConnection) bleConnection).removeListener(bleListener);
        }

        // Drops pending state-change posts so no UI update runs while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void applyChanges() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bleConnection = null;
    }

    @Override
    public void cancelAndFinish() {
        // Disconnects only when a device is attached, so cancelling drops any live connection
        // before the screen finishes.
        if (bleConnection != null && bleConnection.getDevice() != null) {
            bleConnection.disconnect();
        }

        super.cancelAndFinish();
    }

    // PERMISSIONS

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 is the location request from startConnect or the rationale dialog, which asks
        // for fine and coarse location; with two results, both must be granted. Code 202 is the
        // BLUETOOTH_SCAN request. A denial leaves the flag false, so the flow simply stops.
        if (requestCode == 100) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            } else if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            }
        } else if (requestCode == 202) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        }
    }

    // DIALOGS

    @Override
    public void onRemoveConfirmed(String type) {
        super.onRemoveConfirmed(type);

        // Each type string matches a dialog shown below. ble_loc opens location settings with code
        // 201, which onActivityResult handles; ble_loc_perm requests the location permissions with
        // code 100; ble_confirm applies the pending target.
        if (TextUtils.equals(type, "ble_loc")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 201);
        } else if (TextUtils.equals(type, "ble_loc_perm")) {
            androidx.core.app.ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100
            );
        } else if (TextUtils.equals(type, "ble_confirm")) {
            // The target change is committed only here. The current device is then disconnected,
            // because onDeviceChosen connected it with the old target id.
            savedTargetId = pendingTargetId;
            super.changeTargetId(savedTargetId);

            disconnectDevice();
        }
    }

    // METHODS

    private void ensureScanReady() {
        // From API 23 the code requires location services to be on. If they are off, the
        // enable-location dialog is shown and the flow waits for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isLocationEnabled()) {
                showLocationDialog();
                return;
            }
        }
        // Below API 31 there is no BLUETOOTH_SCAN check, so the scan dialog opens directly.
        // Otherwise a missing permission is requested with code 202, and the flow resumes in
        // onResume.
        if (Build.VERSION.SDK_INT < 31 || DisplayUtils.hasBluetoothScanPermission(BluetoothEditActivity.this)) {
            showScanDialog();
        } else {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 202);
        }
    }

    /**
     * Does nothing when no connection is bound or the widget has no stored name. With a device
     * attached, its display name is shown; without one, the stored name is shown instead, which
     * onWidgetUpdate sets to the device address.
     */
    private void updateDeviceName() {
        if (bleConnection != null) {
            if (!TextUtils.isEmpty(widget.getName())) {
                BluetoothDevice device = bleConnection.getDevice();
                if (device == null) {
                    showConnectedText(widget.getName());
                    connectBlock.setState(2);
                } else {
                    connectBlock.setState(2);
                    showConnectedText(BleDeviceNames.getName(device));
                }
            }
        }
    }

    /**
     * Either the GPS or the network provider counts as enabled; a missing LocationManager counts
     * as disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
               || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // LOGIC

    private void disconnectDevice() {
        if (bleConnection != null) {
            bleConnection.disconnect();
        }
        // Clearing the name marks the widget as unconnected, so changeTargetId no longer asks for
        // confirmation.
        widget.setName(null);
        connectBlock.setState(0);
    }

    private void openBluetoothSettings() {
        // The tag is the Integer string id set by showBluetoothOff. Other errors leave it null, so
        // tapping them does nothing.
        final Integer errorCode = (Integer) errorText.getTag();
        if (errorCode != null && errorCode == cc.zenbefen.R.string.error_bluetooth_off) {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    // DIALOGS

    private void showBleConfirmDialog() {
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one copy is shown. The other dialog helpers repeat this pattern.
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final String tag = "ble_confirm";
        Fragment fragmentWithTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentWithTag != null) {
            ft.remove(fragmentWithTag);
        }

        ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(tag, getString(cc.zenbefen.R.string.alert_ble_bluetooth_confirm));
        dialog.show(ft, tag);
    }

    private void showLocationDialog() {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragment tag differs from the ble_loc type passed to the dialog; onRemoveConfirmed
        // matches on the type, not the tag.
        final String tag = "location";
        Fragment fragmentWithTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentWithTag != null) {
            ft.remove(fragmentWithTag);
        }

        ConfirmRemoveDialog enableLocationDialog = ConfirmRemoveDialog.newInstance(
                "ble_loc", getString(cc.zenbefen.R.string.alert_ble_enable_location_message)
        );
        enableLocationDialog.show(ft, tag);
    }

    private void showLocationPermissionDialog() {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final String tag = "ble_loc_perm";
        Fragment fragmentWithTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentWithTag != null) {
            ft.remove(fragmentWithTag);
        }

        // Shown when the system says a rationale is due. Confirming it requests the location
        // permissions with code 100.
        ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstanceWithAction(
                tag, getString(cc.zenbefen.R.string.prompt_ble_location_permission), cc.zenbefen.R.string.action_grant_permission
        );
        dialog.show(ft, tag);
    }

    private void showScanDialog() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final String tag = "bluetooth_scan";
        Fragment fragmentWithTag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction dialogTransaction = fragmentManager.beginTransaction();
        if (fragmentWithTag != null) {
            dialogTransaction.remove(fragmentWithTag);
        }
        // Projects flagged by BleProjectUtils.usesLightBlueBean scan with BLE_LIGHTBLUEBIN. Every
        // other case, including a null project, uses BLE_RAW.
        BluetoothDeviceDialog dialog = BluetoothDeviceDialog.newInstance(
                (project != null && BleProjectUtils.usesLightBlueBean(project))
                ? BleConnectionType.BLE_LIGHTBLUEBIN : BleConnectionType.BLE_RAW);
        dialog.show(dialogTransaction, tag);
    }

    /**
     * Builds the connected message with the device name styled like a user name. The colour is
     * always applied; size and font are applied only where they differ from the surrounding text
     * style.
     */
    private void showConnectedText(String deviceName) {
        AppTheme appTheme = getAppTheme2();

        TextStyle userNameStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle connectedTextStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getConnectedTextStyle());

        ThemedTextView.applyTextStyle(connectedText, appTheme, connectedTextStyle);

        // Example: the name bean with an uppercase style becomes #BEAN. The span bounds below come
        // from the first place this exact string occurs in the formatted text.
        deviceName = userNameStyle.isUppercase()
                     ? "#" + deviceName.toUpperCase()
                     : "#" + deviceName;

        String connectedFullText = getString(cc.zenbefen.R.string.prompt_twitter_connected, deviceName);

        SpannableStringBuilder str = new SpannableStringBuilder(connectedFullText);
        int start = connectedFullText.indexOf(deviceName);
        int end = start + deviceName.length();

        int textColor = appTheme.parseColor(userNameStyle);
        str.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        if (connectedTextStyle.getSize() != userNameStyle.getSize()) {
            // Scale of the name relative to the surrounding text. For example, a user-name size of
            // 18 over a connected size of 12 gives a 1.5 span.
            float size = 1f * userNameStyle.getSize() / connectedTextStyle.getSize();
            str.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // A custom typeface is loaded only when the user-name style names a font that differs from
        // the surrounding one.
        if (userNameStyle.getFontName() != null
            && !TextUtils.equals(connectedTextStyle.getFontName(), userNameStyle.getFontName())) {
            Typeface typeface = ThemeManager.getInstance().loadTypeface(this, userNameStyle.getFont(appTheme));
            str.setSpan(new CustomTypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        connectedText.setText(str);
    }

    /**
     * connectBlock states used in this class: 0 is set on errors, on disconnect and on Bluetooth
     * changes, 1 while connecting, and 2 once a device name is shown.
     */
    private void showConnecting() {
        connectBlock.changeState(1, false);
    }

    private void showConnectError() {
        errorText.setText(cc.zenbefen.R.string.error_bluetooth_connect);
        errorText.setVisibility(View.VISIBLE);
        // A null tag keeps this error from blocking startConnect or opening Bluetooth settings.
        errorText.setTag(null);
        connectBlock.setState(0);
    }

    private void showErrorCode(short errorCode) {
        String errorText;
        // -1 and 3003 get the generic connect message. Any other code is formatted with the
        // project-specific text from BleErrorMessages.
        if (errorCode == -1 || errorCode == 3003) {
            errorText = getString(cc.zenbefen.R.string.error_bluetooth_connect);
        } else {
            errorText = getString(cc.zenbefen.R.string.format_ble_error, BleErrorMessages.getErrorMessage(getApp(), projectId, errorCode));
        }
        this.errorText.setText(errorText);
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setTag(null);
        // Clears the stored device so the widget no longer carries a device name after a failure.
        if (this.widget != null) {
            this.widget.setName(null);
        }

        connectBlock.setState(0);
    }

    private void showBluetoothOff() {
        connectBlock.setState(0);
        // The connect button is only dimmed, not disabled. startConnect itself refuses to start
        // while the tagged off message is visible.
        connectBlock.findViewById(cc.zenbefen.R.id.button_bluetooth_connect).setAlpha(0.5f);
        errorText.setText(cc.zenbefen.R.string.error_bluetooth_off);
        errorText.setVisibility(View.VISIBLE);
        errorText.setTag(cc.zenbefen.R.string.error_bluetooth_off);
    }

    private void showBluetoothOn() {
        connectBlock.setState(0);
        // Resets to state 0 first, then updateDeviceName restores state 2 if a stored device
        // exists.
        if (widget != null) {
            updateDeviceName();
        }
        connectBlock.findViewById(cc.zenbefen.R.id.button_bluetooth_connect).setAlpha(1f);
        connectBlock.getConnect().setAlpha(1f);
        errorText.setVisibility(View.GONE);
        errorText.setTag(null);
    }

    // OVERRIDE METHODS

    @Override
    protected int getLayoutResId() {
        return cc.zenbefen.R.layout.act_edit_bluetooth;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH;
    }

    @Override
    protected void replaceWidget(Bluetooth bluetooth) {
        super.replaceWidget(bluetooth);
        // Copies the current device name onto the replacement widget so it keeps the chosen
        // device.
        bluetooth.setName(widget.getName());
    }

    // METHODS

    @Override
    public void onWidgetUpdate(int targetId, int itemId, int cmd) {
        // Only updates for item 1 on the connection's current target are handled; all others are
        // ignored.
        if (bleConnection != null && itemId == 1
            && targetId == bleConnection.getTargetId()) {
            // 3002 is treated as connected: the device address becomes the widget name and the UI
            // switches to state 2. If no device is attached, it counts as a connect error. 3001 is
            // ignored, the four codes below give the generic error, and anything else goes through
            // showErrorCode.
            if (cmd == 3002) {
                BluetoothDevice device = bleConnection.getDevice();
                if (device != null) {
                    widget.setName(device.getAddress());
                    connectBlock.setState(2);
                    showConnectedText(BleDeviceNames.getName(device));
                    errorText.setVisibility(View.GONE);
                } else {
                    showConnectError();
                }

            } else if (cmd == 3001) {
                // do nothing
            } else if (cmd == 3003 || cmd == 2002 || cmd == 3004 || cmd == 3100) {
                showConnectError();
            } else {
                // The command is narrowed to a short, so values above 32767 wrap; for example,
                // 40000 arrives as -25536.
                showErrorCode((short) cmd);
            }
        }
    }

    @Override
    protected void changeTargetId(int targetId) {
        // Remembered even when confirmation is needed, so onRemoveConfirmed can apply it later.
        this.pendingTargetId = targetId;

        // Example: with a saved target of 5 and a stored device, a request for 6 opens the confirm
        // dialog. A request for 5, or any request with no stored device, applies immediately.
        if (targetId == savedTargetId || TextUtils.isEmpty(widget.getName())) {
            savedTargetId = targetId;
            super.changeTargetId(targetId);
        } else {
            showBleConfirmDialog();
        }
    }

    @Override
    protected void onOtherIntent(Intent intent) {
        // A missing extra defaults to STATE_OFF, which shows the off view.
        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        if (bluetoothState != BluetoothAdapter.STATE_ON && bluetoothState != BluetoothAdapter.STATE_TURNING_ON) {
            showBluetoothOff();
        } else {
            showBluetoothOn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 201 is the return from location settings. If location is now on, the scan dialog
        // opens directly.
        if (requestCode == 201) {
            if (isLocationEnabled()) {
                showScanDialog();
            }
        }
    }

    // CONNECT METHODS

    public void startConnect() {
        // A visible tagged error means Bluetooth is off, so nothing starts.
        if (errorText.getVisibility() == View.VISIBLE && errorText.getTag() != null) {
            return;
        }

        if (BluetoothAdapter.getDefaultAdapter() == null) {
            showAlertDialogById(cc.zenbefen.R.string.message_ble_not_supported);
            return;
        }

        // From API 31 the scan permission is checked first. A grant resumes through onResume into
        // ensureScanReady, skipping the location-permission check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!DisplayUtils.hasBluetoothScanPermission(BluetoothEditActivity.this)) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 202);
                return;
            }
        }

        // Both flags are true when the permission is missing. The request therefore runs only when
        // neither location permission is held, and holding either one proceeds.
        boolean accessFineLocation = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                     != PackageManager.PERMISSION_GRANTED;
        boolean accessCoarseLocation = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                       != PackageManager.PERMISSION_GRANTED;

        if (accessFineLocation && accessCoarseLocation) {
            // check permission
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // With no rationale due, the system prompt is shown directly with code 100;
                // otherwise the explaining dialog comes first.
                androidx.core.app.ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, 100
                );
            } else {
                showLocationPermissionDialog();
            }
        } else {
            ensureScanReady();
        }
    }

    @Override
    public void onDeviceChosen(BluetoothDevice device) {
        // A device already attached is disconnected before connecting to the new address on the
        // widget's current target.
        if (bleConnection != null) {
            if (bleConnection.getDevice() != null) {
                bleConnection.disconnect();
            }
            bleConnection.connect(project, device.getAddress(), widget.getTargetId());
        }
        showConnecting();
    }

    @Override
    protected void loadWidget(Bluetooth bluetooth) {
        super.loadWidget(bluetooth);

        // The loaded target becomes the baseline that changeTargetId compares against.
        this.savedTargetId = bluetooth.getTargetId();

        // No stored device name means state 0; otherwise updateDeviceName shows the stored name or
        // the attached device.
        if (TextUtils.isEmpty(bluetooth.getName())) {
            connectBlock.setState(0);
        } else {
            updateDeviceName();
        }
    }

    /**
     * Runs on the handler thread. State 4 shows an error and also disconnects; 3 shows connecting;
     * 7 shows an error without disconnecting; other states change nothing.
     */
    protected void onConnectionStateChanged(int state) {
        if (state == 4) {
            showConnectError();
            if (bleConnection != null) {
                bleConnection.disconnect();
            }
        } else if (state == 3) {
            showConnecting();
        } else if (state == 7) {
            showConnectError();
        }
    }

    // BIND METHODS

    @Override
    protected void onServiceBound(CommunicationService.ServiceBinder binder) {
        // Without a project, no connection is requested and the listener stays unregistered.
        if (project == null) {
            return;
        }

        this.bleConnection = binder.getBleConnection(project);
        if (bleConnection instanceof BleGattConnection) {
            ((BleGattConnection) bleConnection).addListener(bleListener);
        }

        // Refreshes the view now that the connection exists, since an earlier updateDeviceName
        // call from loadWidget or onResume does nothing while bleConnection is null.
        updateDeviceName();
    }

}
