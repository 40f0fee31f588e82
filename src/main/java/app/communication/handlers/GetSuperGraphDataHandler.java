/*
 * Turns a SuperGraph history reply into a response tied to the graph that asked for it. Both paths
 * meet in one factory: the body path Base64-decodes the payload first, and the code path passes
 * null data. When the original action is the graph request, the response records that request and
 * its bytes and is handed to the project's widget handlers before being returned. Otherwise a
 * plain response for command 10 is returned.
 */
package app.communication.handlers;

import android.util.Base64;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;

/**
 * A SuperGraph's history (command 10): the packed points come Base64-encoded in the body; a reply
 * with a code only brings none. The graph's widget handler reads them before the screens are told.
 */
class GetSuperGraphDataHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        return create(response.getMessageId(), response.getResponseCode(), action, null, service);
    }

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // A malformed Base64 body makes the decode throw IllegalArgumentException here, before any
        // response is built.
        return create(response.getMessageId(), (short) 200, action,
                Base64.decode(response.getBodyAsString(), Base64.DEFAULT), service);
    }

    private static ServerResponse create(int messageId, short code, ServerAction action, byte[] data,
                                         CommunicationService service) {
        // Without the request, the project and widget ids are unknown, so no widget handler can be
        // told.
        if (!(action instanceof GetSuperGraphDataAction)) {
            return ServerResponse.obtain(messageId, code, (short) 10);
        }
        GetSuperGraphDataAction request = (GetSuperGraphDataAction) action;
        GetSuperGraphDataResponse response = new GetSuperGraphDataResponse(messageId, code, (short) 10,
                request.getProjectId(), request.getWidgetId());
        response.setRequest(request, data);
        Project project = UserProfile.INSTANCE.getProjectById(request.getProjectId());
        if (project != null) {
            // Skipped when the project is no longer in the profile; the response still goes back
            // to the caller.
            service.getWidgetHandlers().onServerResponse(project, request.getWidgetId(), response);
        }
        return response;
    }
}
