package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/** Receives the outcome of every purchase flow; purchases may be null when nothing was bought. */
public interface PurchasesCallback {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
