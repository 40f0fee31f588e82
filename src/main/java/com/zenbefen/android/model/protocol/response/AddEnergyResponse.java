/*
 * Holds the server's answer to an energy purchase credit: the status code, plus the amount,
 * product id and purchase token of that purchase.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to an AddEnergyAction (command 33), with the credited purchase.
 */
public class AddEnergyResponse extends ServerResponse {

    private final int amount;

    private final String productId;

    private final String purchaseToken;

    /**
     * The action id is fixed at 33 so the answer matches AddEnergyAction; code is 200 on success,
     * or 6 when the purchase was already credited.
     */
    public AddEnergyResponse(int messageId, short code, int amount, String productId, String purchaseToken) {
        super(messageId, code, (short) 33);
        this.amount = amount;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
