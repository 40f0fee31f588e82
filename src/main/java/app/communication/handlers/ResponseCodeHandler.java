package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A handler for actions the server answers with a code only.
 */
abstract class ResponseCodeHandler extends ResponseHandlers.BaseHandler {

    @Override
    public abstract ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service);
}
