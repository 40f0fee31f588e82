package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 3: redeems a scanned code (a promo code, or the token of a shared project) for the
 * logged-in account. Body is the code; the answer carries only a status.
 */
public final class RedeemAction extends ServerAction {

    public RedeemAction(String code) {
        super((short) 3);
        setBody(code);
    }
}
