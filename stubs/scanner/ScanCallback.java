// Stand-in for the QR scanner SDK (no registry serves it): callback of ScannerView.
package scanner;

/**
 * Told about each code read. Returns true when the code was taken, which pauses scanning.
 */
public interface ScanCallback {

    boolean onScanResult(String qrCode);
}
