package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.resources.AppLog;

/**
 * Consumes purchases that the server has credited, so they can be bought again. Holds its own
 * billing connection, opened on creation and closed by {@link #endConnection()}.
 */
public final class BillingManager implements PurchasesCallback, BillingStateCallback {

    private final BillingClient billingClient;

    public BillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(this);
    }

    /**
     * Consumes the purchase if billing is connected; otherwise it stays owned and the store
     * screen consumes it (the server answers a second credit of it with 6).
     */
    public void consumePurchase(String purchaseToken, final String developerPayload) {
        if (purchaseToken == null || !billingClient.isReady()) {
            return;
        }
        billingClient.consumeAsync(ConsumeRequest.newBuilder().setPurchaseToken(purchaseToken).build(),
                new ConsumeCallback() {
                    @Override
                    public void onConsumed(BillingResult result, String token) {
                        AppLog.d("consumed {}: {}", developerPayload, result.getResponseCode());
                    }
                });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /** Purchases are made by the store screen; this one only consumes. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        AppLog.d("billing setup: {}", billingResult.getDebugMessage());
    }

    @Override
    public void onDisconnected() {
    }
}
