/*
 * Relaunches the stored SKU's purchase once its owned copy has been consumed, whatever the consume
 * result was; the false flag turns a repeated already-owned response into an error alert.
 */
package cc.zenbefen.activity;

import billing.ConsumeCallback;

import com.android.billingclient.api.BillingResult;

class RetryPurchaseCallback implements ConsumeCallback {
    final PurchaseHistoryCallback purchaseHistoryCallback;

    RetryPurchaseCallback(PurchaseHistoryCallback purchaseHistoryCallback) {
        this.purchaseHistoryCallback = purchaseHistoryCallback;
    }

    @Override
    public void onConsumed(BillingResult result, String s) {
        //retry purchase after consuming the already owned one
        purchaseHistoryCallback.activity.launchPurchase(purchaseHistoryCallback.sku, false);
    }

}
