// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which no
// registry here serves. There is no Play Store to talk to: setup answers BILLING_UNAVAILABLE, no sku
// details or purchases are ever returned and nothing can be bought or consumed, unless a test calls
// openStoreForTest: then every sku asked for is offered, and each purchase flow buys it at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.BillingStateCallback;
import billing.ConsumeCallback;
import billing.ConsumeRequest;
import billing.PurchaseHistoryListener;
import billing.PurchasesCallback;
import billing.SkuDetailsCallback;

public final class BillingClient {

    /** Response codes, with the values of the Play Billing library. */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final String UNAVAILABLE = "Google Play billing is not available on this device";

    /** Set only by a test's own call; the app never pays. */
    private static boolean storeOpen;
    private static int orders;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesCallback purchasesListener;
    private boolean connected;

    private BillingClient(PurchasesCallback purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: from now on (until closed) the stand-in sells and pays. */
    public static void openStoreForTest(boolean open) {
        storeOpen = open;
    }

    /** Never ready unless a test opened the store: the billing service cannot be bound here. */
    public boolean isReady() {
        return storeOpen && connected;
    }

    public void startConnection(final BillingStateCallback listener) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onSetupFinished(storeOpen ? ok() : unavailable());
                }
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsCallback listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (storeOpen) {
                    List<SkuDetails> offered = new ArrayList<>();
                    for (String sku : params.getSkusList()) {
                        offered.add(new SkuDetails(sku, sku, "$0.99", 990000L, "USD"));
                    }
                    listener.onSkuDetailsReceived(ok(), offered);
                    return;
                }
                listener.onSkuDetailsReceived(unavailable(), Collections.<SkuDetails>emptyList());
            }
        });
    }

    /** No purchase flow can start; the listener given to the builder is never called. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (storeOpen) {
            orders++;
            final Purchase purchase = new Purchase(Collections.singletonList(params.getSkuDetails().getSku()),
                    "GPA.test-" + orders, "token-" + orders, System.currentTimeMillis());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
                }
            });
            return ok();
        }
        return unavailable();
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryReceived(unavailable(), Collections.<PurchaseHistoryRecord>emptyList());
            }
        });
    }

    public void consumeAsync(final ConsumeRequest request, final ConsumeCallback listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumed(storeOpen ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Nothing was purchased"),
                        request.getPurchaseToken());
            }
        });
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    public static final class Builder {
        private PurchasesCallback listener;

        Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesCallback listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
