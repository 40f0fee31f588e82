/*
 * Receives the purchase history records together with the billing result of the query.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryListener {

    void onPurchaseHistoryReceived(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
