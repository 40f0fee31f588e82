/*
 * Returns true only when the value is below the fixed limit and the threshold id is zero or more.
 */
package app.comms;

public final class ThresholdChecker {

    private final int limit;

    public ThresholdChecker(int limit) {
        this.limit = limit;
    }

    public boolean isWithinLimit(short thresholdId, int value) {
        if (value < limit) {
            if (thresholdId >= 0) {
                return true;
            }
        }

        return false;
    }

}
