/*
 * Receives the product details a query returned, with the billing result.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsCallback {

    void onSkuDetailsReceived(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
