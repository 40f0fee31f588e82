package app.provisioning.ui;

/**
 * The activity that leads the Wi-Fi provisioning steps; its fragments report the user's choices.
 */
public interface ProvisioningHost {

    void onBack();

    void onNext();

    /** The user picked the device's network to join. */
    void onConnectToSsid(String ssid);

    /** The user will join the device's network in the system settings. */
    void onManualConnect();

    void onRetry();
}
