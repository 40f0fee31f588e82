/*
 * QR provisioning screen for an exported project. The scanner callback parses each code, rejects
 * tokens already held by a device of the project and codes made for a different account, and
 * otherwise sends an AssignTokenAction for the project. All UI work and server calls from the
 * callback are posted to a Handler that onCreate creates and onPause clears. The finish result
 * always carries the project id.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;

import app.resources.ZenbefenApplication;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;

import dashboard.QRProvisioningBaseActivity;

import scanner.ScanCallback;
import scanner.ScannerView;

import java.util.ArrayList;

public class ExportQRProvisioningActivity extends QRProvisioningBaseActivity {

    private Handler handler;
    /**
     * onScanResult returns true for a code with exactly three space-separated parts and false for
     * any other, so those other codes leave scanning to the base scanner.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public boolean onScanResult(final String qrCode) {
            // expected format: "<token> <...> <email>"
            String[] qr = qrCode.split(" ");
            // Example: "T1 X L1" gives the token "T1" and the login "L1"; the middle part is never
            // read.
            if (qr.length == 3) {
                final String token = qr[0];
                if (isDeviceTokenInProject(token)) {
                    // Posted rather than run directly, so the dialog runs through the Handler that
                    // onCreate created on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDeviceAlreadyAdded();
                        }
                    });
                    return true;
                }

                String email = qr[2];
                // The third part must equal the signed-in account's login exactly
                // (TextUtils.equals is case-sensitive). On a mismatch, scanning resumes and an
                // alert is shown.
                if (!TextUtils.equals(((ZenbefenApplication) getApplication()).getAccount().login, email)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resumeScanning();
                            showAlertDialog(null, getString(R.string.alert_export_illegal_email));
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendServerAction(new AssignTokenAction(getProjectId(), token));
                        }
                    });
                }

                return true;
            }

            return false;
        }

    };

    private boolean isDeviceTokenInProject(String token) {
        // A missing project counts as having no matching device.
        Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
        if (project == null) {
            return false;
        }

        ArrayList<Device> devices = project.getDevices();
        for (Device device : devices) {
            if (TextUtils.equals(token, device.getToken())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void finishWithResult(boolean success) {
        Intent data = new Intent();
        // The project id is returned with both success and cancel, and ExportProjectActivity reads
        // it.
        data.putExtra("projectId", getProjectId());
        setResult(success ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        AppAnalytics analytics = (AppAnalytics) getApp().analytics;
        analytics.logPreviewProvisioning(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending posted runnable, so none runs after the activity is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setupScanner(ScannerView scannerView) {
        // The callback is set before the base setup runs.
        scannerView.setCallback(scanCallback);
        super.setupScanner(scannerView);
    }
}
