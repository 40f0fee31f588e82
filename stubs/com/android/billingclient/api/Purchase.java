// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which no
// registry here serves. The callers use the library's shrunk names: a() is the purchase time,
// b() the order id and d() the purchase token. The stand-in client makes one only for a test that
// opened its store.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    private final List<String> skus;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(List<String> skus, String orderId, String purchaseToken, long purchaseTime) {
        this.skus = skus;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getSkus() {
        return skus;
    }

    /** Purchase time in milliseconds since the epoch, as text. */
    public String a() {
        return String.valueOf(purchaseTime);
    }

    /** Order id. */
    public String b() {
        return orderId;
    }

    /** Purchase token. */
    public String d() {
        return purchaseToken;
    }
}
