// Stand-in for the QR scanner SDK (no registry serves it): the SDK's full-screen scanner fragment,
// here around the camera-less ScannerView.
package scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ScanFragment extends Fragment {

    private ScanListener listener;
    private ScannerView scannerView;

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public ScannerView getScannerView() {
        return scannerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scannerView = new ScannerView(inflater.getContext());
        scannerView.setCallback(new ScanCallback() {
            @Override
            public boolean onScanResult(String qrCode) {
                return listener != null && listener.onCodeScanned(qrCode);
            }
        });
        return scannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScanning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scannerView = null;
    }

    /**
     * The given code was refused: the message is shown over the preview and scanning goes on.
     */
    public void showCodeError(String code, String message) {
        if (scannerView != null) {
            scannerView.showMessage(message);
            scannerView.resumeScanning();
        }
    }
}
