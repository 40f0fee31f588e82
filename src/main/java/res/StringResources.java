/*
 * Names the transfer messages of the provisioning screens from the resources module's R class.
 */
package res;

import app.resources.R;

/**
 * Messages of the provisioning screens.
 */
public final class StringResources {

    public static final int message_prov_transfer = R.string.message_prov_transfer;
    public static final int message_prov_transfer_cloud = R.string.message_prov_transfer_cloud;
    public static final int message_prov_transfer_wifi = R.string.message_prov_transfer_wifi;
    /**
     * Unlike the three above, this name differs from its resource, message_prov_wifi_connected.
     */
    public static final int wifiMessage = R.string.message_prov_wifi_connected;

    private StringResources() {
    }
}
