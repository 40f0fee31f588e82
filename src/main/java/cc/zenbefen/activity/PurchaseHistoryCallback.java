/*
 * Handles the purchase-history reply that follows an ITEM_ALREADY_OWNED result in launchPurchase.
 * Every history record that holds the wanted SKU has its token consumed, and each consumption ends
 * in a RetryPurchaseCallback that relaunches the purchase. If the query fails or returns no list,
 * the failed alert shows the original response code.
 */
package cc.zenbefen.activity;

import android.text.TextUtils;

import billing.ConsumeRequest;
import billing.PurchaseHistoryListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

class PurchaseHistoryCallback implements PurchaseHistoryListener {
    final EnergyPurchasesActivity activity;
    final String sku;
    final int responseCode;

    PurchaseHistoryCallback(EnergyPurchasesActivity activity, String sku, int responseCode) {
        this.activity = activity;
        this.sku = sku;
        this.responseCode = responseCode;
    }

    @Override
    public void onPurchaseHistoryReceived(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        // Several matching records each start their own consume, and each consume then relaunches
        // the purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
            for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                List<String> skuList = purchaseHistoryRecord.getSkus();
                for (String historySku : skuList) {
                    if (TextUtils.equals(sku, historySku)) {
                        //consume
                        ConsumeRequest consumeParams = ConsumeRequest.newBuilder()
                                .setPurchaseToken(purchaseHistoryRecord.getPurchaseToken())
                                .build();
                        RetryPurchaseCallback retryPurchaseCallback = new RetryPurchaseCallback(this);
                        activity.billingClient.consumeAsync(consumeParams, retryPurchaseCallback);
                    }
                }
            }
        } else {
            //we cant get history. Showing error.
            activity.showFailedAlert(responseCode);
        }
    }
}
