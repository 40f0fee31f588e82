/*
 * Names the layouts of the provisioning screens from the resources module's R class; the fr_prov_
 * names match their resource names.
 */
package res;

import app.resources.R;

/**
 * Layouts of the provisioning screens.
 */
public final class LayoutResources {

    public static final int fr_prov_message = R.layout.fr_prov_message;
    public static final int fr_prov_progress = R.layout.fr_prov_progress;
    public static final int fr_prov_search = R.layout.fr_prov_search;
    public static final int fr_prov_search2 = R.layout.fr_prov_search2;
    public static final int fr_prov_steps = R.layout.fr_prov_steps;
    /**
     * Unlike the entries above, this name differs from its resource, fr_provisioning.
     */
    public static final int provisioningFragmentLayout = R.layout.fr_provisioning;

    private LayoutResources() {
    }
}
