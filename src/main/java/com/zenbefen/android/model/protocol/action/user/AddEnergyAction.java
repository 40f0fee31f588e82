package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 33: credits energy bought in the store. Body
 * "amount\0productId\0orderId\0purchaseToken\0purchaseTime"; answered 200, or 6 when the purchase
 * was already credited.
 */
public final class AddEnergyAction extends ServerAction {

    private final int energyAmount;

    private final String productId;

    private final String orderId;

    private final String purchaseToken;

    public AddEnergyAction(int energyAmount, String productId, String orderId, String purchaseToken, String purchaseTime) {
        super((short) 33);
        this.energyAmount = energyAmount;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        setBody(String.valueOf(energyAmount) + '\0' + productId + '\0' + orderId + '\0' + purchaseToken + '\0' + purchaseTime);
    }

    public int getEnergyAmount() {
        return energyAmount;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The order id, which the billing wrapper passes along when consuming the purchase.
     */
    public String getDeveloperPayload() {
        return orderId;
    }
}
