package billing;

import com.android.billingclient.api.BillingResult;

/** Told when the connection to the billing service is set up or lost. */
public interface BillingStateCallback {

    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
