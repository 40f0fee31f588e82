/*
 * Ties the camera to the activity lifecycle through the qrMode flag: onCreate only shows a prompt,
 * the first tap or showQrMode call starts scanning, and from then on each onResume restarts it
 * while each onPause stops it.
 */
package dashboard;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.R;

import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.ServerResponse;

import scanner.ScanCallback;
import scanner.ScannerView;

/**
 * Chooses a project by scanning its QR code: the code's text goes to onTokenScanned, and scanning
 * pauses until a refusal from the server resumes it. In QR mode (showQrMode) the camera starts at
 * once, else on a tap on the preview.
 */
public abstract class ProjectScanBaseActivity extends BaseActivity {

    private ScannerView scannerView;
    /**
     * Only set to true, never cleared, so once QR mode starts, every later onResume restarts the
     * camera.
     */
    private boolean qrMode;

    protected abstract void onTokenScanned(String token);

    protected abstract void finishWithResult(boolean success);

    protected void showQrMode() {
        qrMode = true;
        // Clears the tap-to-scan prompt that onCreate put on the preview.
        scannerView.showMessage(null);
        scannerView.startScanning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_scan);
        showBackButton();

        scannerView = (ScannerView) findViewById(R.id.scanner);
        scannerView.setCallback(new ScanCallback() {
            @Override
            public boolean onScanResult(final String qrCode) {
                // runOnUiThread makes onTokenScanned run on the UI thread, whatever thread
                // delivers the result; trim drops whitespace around the decoded text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTokenScanned(qrCode.trim());
                    }
                });
                return true;
            }
        });
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrMode();
            }
        });
        scannerView.showMessage(getString(R.string.prompt_export_tap_to_scan));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (qrMode) {
            scannerView.startScanning();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops on every pause, even when scanning never started; onResume restarts it only in QR
        // mode.
        scannerView.stopScanning();
    }

    @Override
    public void onServerResponse(com.zenbefen.android.model.protocol.ServerResponse response) {
        super.onServerResponse(response);
        // Any failed response counts, not just the answer to a scanned token; its code picks the
        // error text, and scanning resumes.
        if (!response.isSuccess()) {
            Snackbar.make(findViewById(R.id.layout_fr),
                    ServerResponse.getErrorMessageResourceId(response.getCode()), Snackbar.LENGTH_LONG).show();
            scannerView.resumeScanning();
        }
    }
}
