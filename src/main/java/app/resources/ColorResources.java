package app.resources;

/**
 * Colours of the QR scanner's viewfinder.
 */
public final class ColorResources {

    public static final int qrFrame = R.color.qr_frame;
    public static final int qrCorner = R.color.qr_corner;
    public static final int qrMask = R.color.qr_mask;

    private ColorResources() {
    }
}
