/*
 * Names the view ids of the provisioning screens, each equal to an id in the resources module's R
 * class rather than the app's. The names are used by screens that look up these views.
 */
package res;

import app.resources.R;

/**
 * View ids of the provisioning screens.
 */
public final class IdResources {

    public static final int back = R.id.back;
    public static final int deviceIcon = R.id.device_icon;
    public static final int icon = R.id.icon;
    public static final int icon2 = R.id.icon2;
    public static final int iconView = R.id.icon_view;
    public static final int image = R.id.image;
    public static final int manualConnect = R.id.manual_connect;
    public static final int message = R.id.message;
    public static final int pointProgress = R.id.point_progress;
    public static final int progress = R.id.progress;
    public static final int retry = R.id.retry;
    public static final int root = R.id.root;
    /**
     * The three step views of the steps screen, in order.
     */
    public static final int step1 = R.id.step1;
    public static final int step2 = R.id.step2;
    public static final int step3 = R.id.step3;
    public static final int title = R.id.title;
    // the Wi-Fi help dialog (provisioning.ProvisioningFragment)
    public static final int messageId = R.id.message;
    /**
     * messageId and titleId hold the same ids as message and title above, so either name finds the
     * same view in a layout.
     */
    public static final int titleId = R.id.title;
    public static final int toolbarId = R.id.toolbar;
    public static final int wifiButtonId = R.id.action_wifi;

    private IdResources() {
    }
}
