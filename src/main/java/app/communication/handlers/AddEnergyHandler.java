/*
 * Turns a server reply to an energy-adding action into an AddEnergyResponse. When the reply code
 * is 200 or 6 for a purchase-backed action, it first asks the billing manager to consume that
 * purchase.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.AddEnergyAction;
import com.zenbefen.android.model.protocol.response.AddEnergyResponse;

import billing.BillingManager;

final class AddEnergyHandler extends ResponseCodeHandler {

    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        AddEnergyAction addEnergyAction = (AddEnergyAction) action;
        short code = response.getResponseCode();
        // Consumption needs both a matching code and a product id. Actions without a product id
        // only produce the response.
        if ((code == 200 || code == 6) && addEnergyAction.getProductId() != null) {
            BillingManager billingManager = service.billingManager;
            // When the service has no billing manager, the consume step is skipped silently and
            // the response is still built.
            if (billingManager != null) {
                billingManager.consumePurchase(addEnergyAction.getPurchaseToken(), addEnergyAction.getDeveloperPayload());
            }
        }
        return new AddEnergyResponse(response.getMessageId(),
                code,
                addEnergyAction.getEnergyAmount(),
                addEnergyAction.getProductId(),
                addEnergyAction.getPurchaseToken());
    }
}
