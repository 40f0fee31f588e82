/*
 * Wraps a split pin for the adapter list. A null pin marks the unassigned entry.
 */
package eventor;

import com.zenbefen.android.model.SplitPin;

class SplitPinItem {

    public final SplitPin splitPin;

    SplitPinItem(SplitPin splitPin) {
        this.splitPin = splitPin;
    }
}
