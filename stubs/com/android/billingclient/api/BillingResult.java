// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which no
// registry here serves. This client never reaches Google Play: billing is unavailable, nothing is paid.
package com.android.billingclient.api;

/** Outcome of a billing call: a {@link BillingClient.BillingResponseCode} and a debug message. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
