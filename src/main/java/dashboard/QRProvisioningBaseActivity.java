package dashboard;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;

import scanner.ScannerView;

/**
 * Adds a device to a project ("projectId") from its QR code. The subclass reads the code through
 * the scanner callback and sends the token (AssignTokenAction); once the server accepts it the
 * devices are fetched again and the screen closes with success. A refusal is shown and scanning
 * goes on. With the action "cc.zenbefen.export.SHOW_QR_SCAN" scanning starts at once, else on a
 * tap on the preview.
 */
public abstract class QRProvisioningBaseActivity extends BaseActivity {

    private int projectId = -1;
    private ScannerView scannerView;
    private boolean scanning;

    protected abstract void finishWithResult(boolean success);

    protected int getProjectId() {
        return projectId;
    }

    /**
     * Takes the scanner; subclasses set its callback first.
     */
    protected void setupScanner(ScannerView scannerView) {
        this.scannerView = scannerView;
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanning();
            }
        });
        if ("cc.zenbefen.export.SHOW_QR_SCAN".equals(getIntent().getAction())) {
            scanning = true;
        } else {
            scannerView.showMessage(getString(R.string.prompt_export_tap_to_scan));
        }
    }

    private void startScanning() {
        scanning = true;
        scannerView.showMessage(null);
        scannerView.startScanning();
    }

    protected void resumeScanning() {
        if (scannerView != null) {
            scannerView.resumeScanning();
        }
    }

    protected void showDeviceAlreadyAdded() {
        showAlertDialog(null, getString(R.string.alert_export_device_added));
        resumeScanning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_scan);
        showBackButton();

        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            projectId = args.getInt("projectId", -1);
        }
        setupScanner((ScannerView) findViewById(R.id.scanner));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanning) {
            scannerView.startScanning();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopScanning();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
    }

    @Override
    public void onServerResponse(com.zenbefen.android.model.protocol.ServerResponse response) {
        super.onServerResponse(response);
        // 39: the answer to AssignTokenAction.
        if (response.getActionId() == 39 && response.getProjectId() == projectId) {
            if (response.isSuccess()) {
                sendServerAction(new GetDevicesAction(projectId));
                finishWithResult(true);
            } else {
                showAlertDialog(null, getString(ServerResponse.getErrorMessageResourceId(response.getCode())));
                resumeScanning();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }
}
