/*
 * Lists Bluetooth devices found by a BleScanner built for the BleConnectionType given to
 * newInstance, in a wheel backed by a BluetoothDevicePicker. Scanning runs from onResume to
 * onPause, and scanCallback feeds each found device into the picker while it moves the progress
 * bar and empty text through scan start, first result and finish. The toolbar scan action and a
 * tap on the empty text restart the scan. The select action hands the wheel's device to a hosting
 * activity that implements DeviceChosenListener and then closes the dialog. The type travels under
 * "type" in both arguments and saved state and is read in onCreateDialog, where the scanner is
 * also built.
 */
package export.dialogs;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.MenuResourceIds;
import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;
import ble.BleScanCallback;
import ble.BleScanner;
import ble.BleScannerFactory;
import connection.BleConnectionType;
import device.picker.BluetoothDevicePicker;
import app.ui.base.SelectionDialog;
import ui.list.ItemListAdapter;

public class BluetoothDeviceDialog extends SelectionDialog<BluetoothDevice> {

    private BleScanner scanner;
    private ProgressBar progressBar;
    private TextView emptyView;

    private BleConnectionType type;

    /**
     * Tints the scan action icon with the header text colour and the progress spinner with the
     * project loader colour and alpha; mutate() keeps the icon tint on this drawable instance.
     */
    @Override
    protected void applyTheme(View rootView, AppTheme theme) {
        super.applyTheme(rootView, theme);

        ThemedTextView.applyTextStyle(emptyView, theme, theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle()));

        Toolbar toolbar = (Toolbar) rootView.findViewById(PrimaryResourceIds.toolbar);
        int color = theme.parseColor(theme.getTextStyle(theme.header.getTextStyle()).getColor());
        ActionMenuItemView menuItemView = (ActionMenuItemView) toolbar.findViewById(PrimaryResourceIds.actionScan);
        menuItemView.getItemData().getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ProjectStyle projectStyle = theme.projectStyle;
        progressBar.getIndeterminateDrawable().setColorFilter(theme.parseColor(projectStyle.getLoaderIndicatorColor(), projectStyle.getLoaderIndicatorAlpha()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The menu must be inflated before the scan and select action views can be found.
        toolbar.inflateMenu(MenuResourceIds.scanSelect);

        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) toolbar.findViewById(PrimaryResourceIds.actionScan);
        actionMenuItemView.setOnClickListener(scanButtonListener);

        actionMenuItemView = (ActionMenuItemView) toolbar.findViewById(PrimaryResourceIds.actionSelect);
        actionMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes the adapter; when no device is there, nothing is
                // reported but the dialog still closes.
                int selectedId = list.getSelection();
                final BluetoothDevice device = (BluetoothDevice) adapter.getItem(selectedId);
                if (device != null) {
                    onItemSelected(device, selectedId);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected ItemListAdapter<BluetoothDevice> createOptions(Context ctx) {
        // Stores the new picker in the adapter field as well as returning it, so each call
        // replaces the field.
        adapter = new BluetoothDevicePicker();
        return adapter;
    }

    /**
     * The type is stored by enum name and turned back into a value in onCreateDialog.
     */
    public static BluetoothDeviceDialog newInstance(BleConnectionType type) {
        BluetoothDeviceDialog dialogFragment = new BluetoothDeviceDialog();
        Bundle args = new Bundle(1);
        args.putString("type", type.name());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View content = inflater.inflate(SecondaryResourceIds.dialogBluetoothDevices, null);
        list = content.findViewById(PrimaryResourceIds.wheel);

        Context ctx = inflater.getContext();
        // createOptions runs twice here. The field ends up holding the second instance, which is
        // the one the wheel gets, so both refer to the same adapter.
        adapter = createOptions(ctx);
        list.setAdapter(createOptions(ctx));

        emptyView = content.findViewById(PrimaryResourceIds.emptyText);
        // Hidden until a scan finishes with no devices; a tap on it starts a new scan.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(scanButtonListener);

        progressBar = content.findViewById(PrimaryResourceIds.progress);

        return content;
    }

    @Override
    protected String getTitle() {
        return getString(ResourceIds.titleBleDevices);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<BluetoothDevice> adapter) {
        // The wheel always starts at its first entry.
        return 0;
    }

    @Override
    protected void onItemSelected(BluetoothDevice item, int position) {
        if (getActivity() instanceof DeviceChosenListener) {
            ((DeviceChosenListener) getActivity()).onDeviceChosen(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The type comes from saved state, then from the arguments, then BLE_RAW; valueOf throws
        // IllegalArgumentException for a stored name that is not in the enum.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            type = BleConnectionType.BLE_RAW;
        } else {
            type = BleConnectionType.valueOf(savedInstanceState.getString("type", BleConnectionType.BLE_RAW.name()));
        }

        // A fresh scanner is built each time the dialog is created, before onResume starts it.
        scanner = BleScannerFactory.create(getContext(), type);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Found devices are dropped with the view, so a recreated view starts with an empty list.
        adapter.clearItems();
        scanner = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning is paused with the dialog and restarted in onResume with the same callback.
        scanner.stopScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.startScan(scanCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved by name so onCreateDialog can restore it with valueOf.
        outState.putString("type", type.name());
    }

    public interface DeviceChosenListener {
        void onDeviceChosen(BluetoothDevice device);
    }

    /**
     * Being a field initializer, this listener exists before setupToolbar and createContentView
     * attach it. Stopping a running scan first makes each tap start a fresh scan.
     */
    private final View.OnClickListener scanButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (scanner.isScanning()) {
                scanner.stopScan();
            }
            scanner.startScan(scanCallback);
        }
    };

    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanFinished() {
            // The empty text appears only when the finished scan left the adapter with no items.
            progressBar.setVisibility(View.INVISIBLE);
            if ((adapter.getItemCount() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScanError(int errorCode) {
        }

        @Override
        public void onScanStarted() {
            // A new scan hides any earlier empty-state text.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Each result is passed to the picker together with its name, and the first result hides
        // the spinner even though the scan may continue.
        @Override
        public void onDeviceFound(BluetoothDevice device, String name) {
            ((BluetoothDevicePicker) adapter).renameDevice(device, name);

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

}
