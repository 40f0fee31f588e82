// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which no
// registry here serves: one past purchase. The stand-in client never returns any.
package com.android.billingclient.api;

import java.util.List;

public final class PurchaseHistoryRecord {

    private final List<String> skus;
    private final String purchaseToken;

    PurchaseHistoryRecord(List<String> skus, String purchaseToken) {
        this.skus = skus;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
