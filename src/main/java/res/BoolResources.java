package res;

import app.resources.R;

/**
 * Boolean resources of the provisioning screens.
 */
public final class BoolResources {

    public static final int use_icon_tint = R.bool.use_icon_tint;

    private BoolResources() {
    }
}
