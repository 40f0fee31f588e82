package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * A virtual view's node info, as this package's provider and spans hand it around: it can be
 * unwrapped for the framework and asked to perform an action.
 */
public class AccessibilityActionHandler extends AccessibilityNodeInfoCompat {

    @SuppressWarnings("deprecation")
    public AccessibilityActionHandler(AccessibilityNodeInfo info) {
        super(info);
    }
}
