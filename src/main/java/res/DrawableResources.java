/*
 * Names the loader and the current and next step markers, taken from the resources module's R
 * class.
 */
package res;

import app.resources.R;

/**
 * Drawables of the provisioning steps screen.
 */
public final class DrawableResources {

    public static final int progress_loader = R.drawable.progress_loader;
    public static final int steps_current = R.drawable.steps_current;
    public static final int steps_next = R.drawable.steps_next;

    private DrawableResources() {
    }
}
