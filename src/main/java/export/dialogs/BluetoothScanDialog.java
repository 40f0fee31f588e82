/*
 * Lists Bluetooth devices found by a ScanController in a wheel backed by a BluetoothDevicePicker
 * and reports the chosen one to a hosting activity that implements ScanDeviceListener. The
 * controller is built in onCreateDialog with scanCallback, registered with the context and started
 * in onResume, and stopped and unregistered in onPause. Its callbacks add devices to the picker
 * and move the progress bar and empty text through scan start, first result and finish. The
 * toolbar scan action or a tap on the empty text restarts the scan, and the select action reports
 * the wheel's device and closes the dialog.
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
import bluetooth.ScanController;
import device.picker.BluetoothDevicePicker;
import app.ui.base.SelectionDialog;
import ui.list.ItemListAdapter;

public class BluetoothScanDialog extends SelectionDialog<BluetoothDevice> {

    private ScanController scanner;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Gives the empty text the body label style, tints the scan icon with the header text colour
     * on a mutated drawable, and tints the spinner with the project loader colour and alpha.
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
        // Action views exist only after the menu is inflated, so the lookups must follow this
        // call.
        toolbar.inflateMenu(MenuResourceIds.scanSelect);

        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) toolbar.findViewById(PrimaryResourceIds.actionScan);
        actionMenuItemView.setOnClickListener(scanButtonListener);

        actionMenuItemView = (ActionMenuItemView) toolbar.findViewById(PrimaryResourceIds.actionSelect);
        actionMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null device at the wheel position skips the report, but the dialog is
                // dismissed either way.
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
        adapter = new BluetoothDevicePicker();
        return adapter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View content = inflater.inflate(SecondaryResourceIds.dialogBluetoothDevices, null);
        list = content.findViewById(PrimaryResourceIds.wheel);

        Context ctx = inflater.getContext();
        // Each createOptions call builds a new picker and stores it in the field, so after the
        // second call the field and the wheel hold the same adapter.
        adapter = createOptions(ctx);
        list.setAdapter(createOptions(ctx));

        emptyView = content.findViewById(PrimaryResourceIds.emptyText);
        emptyView.setText(ResourceIds.emptyBluetoothDevices);
        // Stays hidden until a scan finishes empty; a tap on it restarts the scan.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(scanButtonListener);

        progressBar = content.findViewById(PrimaryResourceIds.progress);

        return content;
    }

    @Override
    protected String getTitle() {
        return getString(ResourceIds.titleBluetoothDevices);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<BluetoothDevice> adapter) {
        return 0;
    }

    @Override
    protected void onItemSelected(BluetoothDevice item, int position) {
        if (getActivity() instanceof ScanDeviceListener) {
            ((ScanDeviceListener) getActivity()).onDeviceChosen(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new controller is bound to scanCallback on each dialog creation, ahead of the register
        // and startScan calls in onResume.
        scanner = new ScanController(scanCallback);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the items here makes a recreated view start with an empty wheel.
        adapter.clearItems();
        scanner = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.stopScan();
        // The scan is stopped before the controller is unregistered from the context, the reverse
        // of the order used in onResume.
        scanner.unregister(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.register(getContext());
        scanner.startScan();
        // With an empty list the spinner is shown and the empty text hidden right away; otherwise
        // the earlier results and indicator state stay as they are.
        if (adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public interface ScanDeviceListener {
        void onDeviceChosen(BluetoothDevice device);
    }

    private final View.OnClickListener scanButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scanner.stopScan();
            scanner.startScan();
        }
    };

    private ScanController.ScanControllerListener scanCallback = new ScanController.ScanControllerListener() {
        @Override
        public void onScanFinished() {
            progressBar.setVisibility(View.INVISIBLE);
            // The empty text is shown only when the finished scan left the adapter without items.
            if ((adapter.getItemCount() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScanStarted() {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Each device goes to the picker with its name, and the rssi value is not used; the first
        // result hides the spinner while the scan may continue.
        @Override
        public void onDeviceFound(BluetoothDevice device, String name, short rssi) {
            ((BluetoothDevicePicker) adapter).renameDevice(device, name);

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

}
