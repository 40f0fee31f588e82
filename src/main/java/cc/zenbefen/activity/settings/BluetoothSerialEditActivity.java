/*
 * Edits a Bluetooth serial widget: the user picks a device from a scan dialog, its address is
 * stored as the widget's name, and the device is shown in a styled line. Before the scan dialog
 * opens, onConnectClick and ensureBluetoothPermissions check in turn for an adapter, the scan
 * permission on API 31+, coarse location permission and enabled location services. Bluetooth
 * on/off state is read in onResume and from ACTION_STATE_CHANGED broadcasts in onOtherIntent, and
 * a tagged error text blocks connecting while Bluetooth is off. Permission results only set
 * permissionGranted, which onResume consumes to resume the flow. Confirm dialogs report back
 * through onRemoveConfirmed by tag, which ties each one to its follow-up action.
 */
package cc.zenbefen.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import export.dialogs.BluetoothScanDialog;

import cc.zenbefen.R;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.ConfirmRemoveDialog;
import compat.PermissionChecker;
import compat.PermissionRequester;
import app.text.CustomTypefaceSpan;
import app.util.BleDeviceNames;
import app.util.DisplayUtils;

public final class BluetoothSerialEditActivity extends TargetSettingsActivity<BluetoothSerial> implements BluetoothScanDialog.ScanDeviceListener {

    private ConnectBlock connectBlock;
    private TextView connectedText;
    private TextView errorText;
    /**
     * Despite the name, holds the target id requested in changeTargetId, kept until the
     * ble_confirm dialog is accepted.
     */
    private int pendingState;
    /**
     * The target id last applied through super.changeTargetId, compared against each new request
     * to decide whether confirmation is needed.
     */
    private int confirmedState;
    /**
     * Shared by the error text and both connect-block buttons, dispatching on the clicked view's
     * id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.text_error) {
                openBluetoothSettings();
            } else if (id == R.id.button_bluetooth_disconnect) {
                clearSelectedDevice();
            } else if (id == R.id.button_bluetooth_connect) {
                onConnectClick();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_bluetooth;
    }

    @Override
    protected void initViews() {
        super.initViews();

        connectBlock = findViewById(R.id.layout_connect);
        ThemedButton connectButton = (ThemedButton) connectBlock.findViewById(R.id.button_bluetooth_connect);
        connectButton.setText(R.string.action_connect_bluetooth);
        connectButton.setOnClickListener(clickListener);
        connectBlock.findViewById(R.id.button_bluetooth_disconnect).setOnClickListener(clickListener);

        connectedText = findViewById(R.id.connected_text);
        errorText = findViewById(R.id.text_error);
        errorText.setOnClickListener(clickListener);

        TextView blockTitle = findViewById(R.id.block_title);
        blockTitle.setText(R.string.prompt_title_bluetooth_device);
    }

    /**
     * Left empty: the device address is written into widget as soon as it is chosen or cleared, so
     * there is nothing to copy from the views here.
     */
    @Override
    protected void applyChanges() {

    }

    @Override
    protected void onServiceBound(CommunicationService.ServiceBinder binder) {

    }

    /**
     * Only the stored address and the block state are reset; connectedText keeps its last content.
     */
    private void clearSelectedDevice() {
        widget.setName(null);
        connectBlock.setState(0);
    }

    private void openBluetoothSettings() {
        // The tag is set only by showConnectionError and cleared by hideConnectionError, so the
        // settings screen opens only while the Bluetooth-off error is showing.
        Integer tag = (Integer) errorText.getTag();
        if (tag != null && tag == R.string.error_bluetooth_off) {
            Intent showSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(showSettings);
        }
    }

    private void showBleConfirmDialog() {
        // Removing any fragment already under this tag in the same transaction keeps repeated
        // calls from stacking duplicate dialogs; the other show methods follow the same pattern.
        FragmentManager fragManager = getSupportFragmentManager();
        Fragment prev = fragManager.findFragmentByTag("ble_confirm");
        FragmentTransaction ft = fragManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // The first argument is the tag passed back to onRemoveConfirmed.
        ConfirmRemoveDialog rem = ConfirmRemoveDialog.newInstance("ble_confirm", getString(R.string.alert_ble_bluetooth_confirm));
        rem.show(ft, "ble_confirm");
    }

    private void showLocationDialog() {
        FragmentManager fragManager = getSupportFragmentManager();
        Fragment prev = fragManager.findFragmentByTag("location");
        FragmentTransaction ft = fragManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // Found by fragment tag "location" but reports back as "ble_loc", which onRemoveConfirmed
        // maps to the location settings screen.
        ConfirmRemoveDialog rem = ConfirmRemoveDialog.newInstance("ble_loc", getString(R.string.alert_ble_enable_location_message));
        rem.show(ft, "location");
    }

    private void showLocationPermissionDialog() {
        FragmentManager fragManager = getSupportFragmentManager();
        Fragment prev = fragManager.findFragmentByTag("ble_loc_perm");
        FragmentTransaction ft = fragManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // The extra argument supplies the label for the confirm button.
        ConfirmRemoveDialog rem = ConfirmRemoveDialog.newInstance("ble_loc_perm", getString(R.string.prompt_ble_location_permission), R.string.action_grant_permission);
        rem.show(ft, "ble_loc_perm");
    }

    private void showBluetoothScanDialog() {
        FragmentManager fragManager = getSupportFragmentManager();
        Fragment prev = fragManager.findFragmentByTag("bluetooth_scan");
        FragmentTransaction ft = fragManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        BluetoothScanDialog rem = new BluetoothScanDialog();
        rem.show(ft, "bluetooth_scan");
    }

    /**
     * Switching target while a device is selected needs confirmation, because confirming clears
     * the device. The id is stored first so onRemoveConfirmed can apply it. With no device selected,
     * or when returning to the confirmed id, the change applies at once.
     */
    @Override
    protected void changeTargetId(int targetId) {
        pendingState = targetId;
        // Example: with confirmedState 3 and a device stored, a request for 5 opens the dialog,
        // while a request for 3, or any request with no device, applies at once.
        if (targetId != confirmedState && !TextUtils.isEmpty(widget.getName())) {
            showBleConfirmDialog();
        } else {
            confirmedState = targetId;
            super.changeTargetId(targetId);
        }
    }

    /**
     * Builds the connected line from a string resource with '#' plus the name inserted, then
     * styles only the name's span with the device style's color and, where they differ from the
     * base style, its size and font.
     */
    private void showConnectedDevice(String displayName) {
        AppTheme theme = getAppTheme2();

        TextStyle deviceStyle = theme.getTextStyle(theme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle style = theme.getTextStyle(theme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyStyle(connectedText, theme, style);

        String name;
        // Upper-casing the string itself, rather than through a span, keeps indexOf below matching
        // the text that is shown.
        if (deviceStyle.isUppercase()) {
            name = '#' + displayName.toUpperCase();
        } else {
            name = '#' + displayName;
        }

        String connectedLine = getString(R.string.prompt_twitter_connected, name);
        SpannableStringBuilder ssb = new SpannableStringBuilder(connectedLine);

        // indexOf finds the first occurrence of the name in the formatted line, and the spans
        // cover exactly the name's length from there.
        int start = connectedLine.indexOf(name);
        int end = start + name.length();

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(theme.parseColor(deviceStyle));
        ssb.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //size
        if (style.getSize() != deviceStyle.getSize()) {
            // The size ratio is relative to the base style, e.g. a device size of 18 over a base
            // of 12 gives a 1.5x span.
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1f * deviceStyle.getSize() / style.getSize());
            ssb.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // A font span is added only when the device style names a font that differs from the base
        // style's font.
        if (deviceStyle.getFontName() != null && !TextUtils.equals(style.getFontName(), deviceStyle.getFontName())) {
            Typeface typeface = ThemeManager.getInstance().loadTypeface(this, deviceStyle.getFont(theme));
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
            ssb.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        connectedText.setText(ssb);
    }

    private void showConnectionError() {
        // Dims the connect button and tags the error text; onConnectClick and
        // openBluetoothSettings both rely on that tag.
        connectBlock.setState(0);
        connectBlock.findViewById(R.id.button_bluetooth_connect).setAlpha(0.5f);
        errorText.setText(R.string.error_bluetooth_off);
        errorText.setVisibility(View.VISIBLE);
        errorText.setTag(R.string.error_bluetooth_off);
    }

    private void hideConnectionError() {
        // The block is reset only when no address is stored, so a selected device stays displayed
        // when Bluetooth comes back on.
        if (widget == null || TextUtils.isEmpty(widget.getName())) {
            connectBlock.setState(0);
        }
        connectBlock.findViewById(R.id.button_bluetooth_connect).setAlpha(1f);
        errorText.setVisibility(View.GONE);
        errorText.setTag(null);
    }

    @Override
    protected void configureReceiverFilter(IntentFilter filter) {
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH_SERIAL;
    }

    public void onConnectClick() {
        //do not allow to select device if bluetooth is off
        if (errorText.getVisibility() == View.VISIBLE && errorText.getTag() != null) {
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            showAlertDialogById(R.string.message_bluetooth_not_supported);
        } else {
            // On API 31+ without BLUETOOTH_SCAN, this asks for it with code 202; a grant sets
            // permissionGranted, and onResume then continues at ensureBluetoothPermissions.
            if (Build.VERSION.SDK_INT >= 31 && !DisplayUtils.hasBluetoothScanPermission(this)) {
                requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN"}, 202);
            } else {
                // A result of 0 is PackageManager.PERMISSION_GRANTED.
                boolean isGranted = PermissionChecker.check(this, "android.permission.ACCESS_COARSE_LOCATION") == 0;
                if (isGranted) {
                    ensureBluetoothPermissions();
                } else {
                    // When a rationale is due, a dialog explains first, and its confirm (tag
                    // ble_loc_perm) issues the same code-100 request made here.
                    if (PermissionRequester.shouldShowRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                        showLocationPermissionDialog();
                    } else {
                        PermissionRequester.request(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 100);
                    }
                }
            }
        }
    }

    private void ensureBluetoothPermissions() {
        boolean enabled;
        // On API 23+, scanning stops here with the location-settings prompt when location services
        // are off.
        if (Build.VERSION.SDK_INT >= 23) {
            enabled = isLocationEnabled();
            if (!enabled) {
                showLocationDialog();
                return;
            }
        }
        // Scan permission is checked again because this method is also entered from onResume after
        // a location grant, without going through onConnectClick.
        if (Build.VERSION.SDK_INT >= 31 && !DisplayUtils.hasBluetoothScanPermission(this)) {
            requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN"}, 202);
        } else {
            showBluetoothScanDialog();
        }
    }

    private boolean isLocationEnabled() {
        // "location" is the location system service; a null service counts as enabled, and
        // otherwise either the "gps" or the "network" provider must be enabled.
        LocationManager service = (LocationManager) getSystemService("location");
        return service == null || service.isProviderEnabled("gps") || service.isProviderEnabled("network");
    }

    @Override
    protected void loadWidget(BluetoothSerial bluetoothSerial) {
        super.loadWidget(bluetoothSerial);

        // Without an address, without the connect permission, or without an adapter, the block is
        // reset even if an address is stored.
        if (TextUtils.isEmpty(bluetoothSerial.getName())) {
            connectBlock.setState(0);
        } else if (!DisplayUtils.hasBluetoothConnectPermission(this)
                || BluetoothAdapter.getDefaultAdapter() == null) {
            connectBlock.setState(0);
        } else {
            // The name field holds a device address, so the device is looked up by it to get a
            // display name.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothSerial.getName());
            if (device == null) {
                // If the lookup gives no device, the raw address is shown instead.
                showConnectedDevice(bluetoothSerial.getName());
                connectBlock.setState(2);
            } else {
                showConnectedDevice(BleDeviceNames.getDisplayName(device));
                connectBlock.setState(2);
            }
        }
    }

    @Override
    public void onDeviceChosen(BluetoothDevice device) {
        // The address stored here is what loadWidget later passes to getRemoteDevice.
        widget.setName(device.getAddress());
        showConnectedDevice(BleDeviceNames.getDisplayName(device));
        connectBlock.setState(2);
    }

    @Override
    protected void onOtherIntent(Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // Reads the new adapter state; a broadcast without the extra counts as STATE_OFF and
            // shows the error.
            final int oldState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (oldState == BluetoothAdapter.STATE_ON || oldState == BluetoothAdapter.STATE_TURNING_ON) {
                hideConnectionError();
            } else {
                showConnectionError();
            }
        }
    }

    @Override
    public void onRemoveConfirmed(String tag) {
        super.onRemoveConfirmed(tag);
        if (TextUtils.equals(tag, "ble_loc")) {
            Intent showSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The 201 result goes to onActivityResult, which opens the scan dialog if location is
            // now enabled.
            startActivityForResult(showSettings, 201);
        } else if (TextUtils.equals(tag, "ble_loc_perm")) {
            PermissionRequester.request(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else if (TextUtils.equals(tag, "ble_confirm")) {
            // Applies the id stored by changeTargetId, then clears the device, as the confirm
            // message warned.
            confirmedState = pendingState;
            super.changeTargetId(confirmedState);
            clearSelectedDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 201) {
            if (isLocationEnabled()) {
                showBluetoothScanDialog();
            }
        }
    }

    /**
     * Set by a granted permission result and read then reset in onResume, so the flow resumes once
     * per grant.
     */
    private boolean permissionGranted = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // Only the first result is checked, which for code 100 is the coarse location
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        } else if (requestCode == 202) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The error shows when there is no adapter, when it is disabled, or when its state is
        // neither ON nor TURNING_ON.
        if (adapter == null || !adapter.isEnabled()
                || !(adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON)) {
            showConnectionError();
        } else {
            hideConnectionError();
        }

        if (permissionGranted) {
            ensureBluetoothPermissions();
            permissionGranted = false;
        }
    }
}
