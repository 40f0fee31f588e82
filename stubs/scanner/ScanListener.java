// Stand-in for the QR scanner SDK (no registry serves it): listener of ScanFragment.
package scanner;

/**
 * Told about each code read. Returns true when the code was taken, which pauses scanning.
 */
public interface ScanListener {

    boolean onCodeScanned(String data);
}
