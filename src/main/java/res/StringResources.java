package res;

import app.resources.R;

/**
 * Messages of the provisioning progress screen.
 */
public final class StringResources {

    public static final int message_prov_transfer = R.string.message_prov_transfer;
    public static final int message_prov_transfer_cloud = R.string.message_prov_transfer_cloud;
    public static final int message_prov_transfer_wifi = R.string.message_prov_transfer_wifi;

    private StringResources() {
    }
}
