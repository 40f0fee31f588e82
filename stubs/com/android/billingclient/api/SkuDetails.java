// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which no
// registry here serves. The callers use the library's shrunk names: a() is the formatted price.
// The stand-in client returns them only to a test that opened its store.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String title;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /** The formatted price, e.g. "€4.99". */
    public String a() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
