/*
 * Wraps share token replies for commands 28 and 29 in one response type. A code-only reply keeps
 * its code and has a null token; a body becomes the token, trimmed of surrounding whitespace, with
 * code 200.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ShareTokenResponse;

/** A project's share token (commands 28 and 29): the body, or an error code. */
class ShareTokenHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        // The null token shows that no token came, so receivers read the code instead.
        return new ShareTokenResponse(response.getMessageId(), response.getResponseCode(), response.getActionId(), null);
    }

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        return new ShareTokenResponse(response.getMessageId(), (short) 200, response.getActionId(),
                response.getBodyAsString().trim());
    }
}
