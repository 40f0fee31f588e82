package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 32: asks for the energy balance; the answer's body is the amount. No body.
 */
public final class GetEnergyAction extends ServerAction {

    public GetEnergyAction() {
        super((short) 32);
    }
}
