/*
 * Wraps a reply body as text in a pooled ServerResponse with the fixed codes 200 and 72, and
 * refreshes the service connection before returning it.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

class BodyResponseHandler extends ResponseHandlers.BaseHandler {
    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(),
                (short) 200, (short) 72);
        // A null body leaves the response without a body instead of failing.
        if (response.getBody() != null) {
            serverResponse.setBody(response.getBody().toString());
        }

        service.connection.refresh();

        return serverResponse;
    }
}
