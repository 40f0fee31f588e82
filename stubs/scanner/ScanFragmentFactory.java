// Stand-in for the QR scanner SDK (no registry serves it): how the SDK hands out its scanner.
package scanner;

public final class ScanFragmentFactory {

    private ScanFragmentFactory() {
    }

    public static ScanFragment create() {
        return new ScanFragment();
    }
}
