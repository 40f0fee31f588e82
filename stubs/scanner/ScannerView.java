// Stand-in for the QR scanner SDK (no registry serves it). The SDK's view shows the camera preview
// and decodes its frames; this one has no camera: frames come in as bitmaps (decoded with ZXing)
// or as text already read, and results go to the callback the same way.
package scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ScannerView extends FrameLayout {

    private final TextView messageView;
    private ScanCallback callback;
    private boolean scanning = true;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    /** Scanning goes on after a taken code or an error. */
    public void resumeScanning() {
        scanning = true;
    }

    public void showMessage(CharSequence message) {
        messageView.setText(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    /**
     * A code read from the camera. Ignored while scanning is stopped; a taken code stops it.
     */
    public boolean onCodeRead(String code) {
        if (!scanning || callback == null || code == null) {
            return false;
        }
        boolean taken = callback.onScanResult(code);
        if (taken) {
            scanning = false;
        }
        return taken;
    }

    /**
     * A camera frame: its QR code, if any, is read and passed on. Returns the code or null.
     */
    public String onFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String code = new MultiFormatReader().decode(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
            onCodeRead(code);
            return code;
        } catch (Exception notFound) {
            return null;
        }
    }
}
