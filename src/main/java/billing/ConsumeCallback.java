package billing;

import com.android.billingclient.api.BillingResult;

/** Told when a purchase was consumed (or could not be), with its purchase token. */
public interface ConsumeCallback {

    void onConsumed(BillingResult billingResult, String purchaseToken);
}
