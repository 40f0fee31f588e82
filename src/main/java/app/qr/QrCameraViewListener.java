package app.qr;

/**
 * Receives what the QR camera view reads.
 */
public interface QrCameraViewListener {

    /** The text of a decoded QR code. */
    void onCodeScanned(String text);

    /** The camera could not be opened. */
    void onCameraError();
}
