package res;

import app.resources.R;

/**
 * Integer resources of the provisioning screens.
 */
public final class IntegerResources {

    public static final int provisioning_animation_duration = R.integer.provisioning_animation_duration;

    private IntegerResources() {
    }
}
