package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a GetEnergyAction (command 32) with the user's energy balance.
 */
public class GetEnergyResponse extends ServerResponse {

    private final int amount;

    public GetEnergyResponse(int messageId, short code, int amount) {
        super(messageId, code, (short) 32);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
