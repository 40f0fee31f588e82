package app.communication.handlers;

import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Handlers for server replies that need more than a plain {@link ServerResponse}, by action id:
 * hardware messages and pin writes (20), a property a device set (19), a device's online status
 * (71), added energy (33), a fetched widget (35), a project's devices (45), a created device or
 * tag and a new token (42, 46, 9), a SuperGraph's history (10) and bodies that only refresh the
 * connection (72).
 */
public final class ResponseHandlers {

    private static final SparseArray<BaseHandler> HANDLERS = new SparseArray<>();

    static {
        HANDLERS.put(9, new DeviceTagHandler());
        HANDLERS.put(19, new WidgetPropertyHandler());
        HANDLERS.put(20, new HardwareMessageHandler());
        HANDLERS.put(71, new DeviceStatusHandler());
        HANDLERS.put(42, new DeviceTagHandler());
        HANDLERS.put(46, new DeviceTagHandler());
        HANDLERS.put(33, new AddEnergyHandler());
        HANDLERS.put(35, new GetWidgetHandler());
        HANDLERS.put(45, new GetDevicesHandler());
        HANDLERS.put(72, new BodyResponseHandler());
        HANDLERS.put(28, new ShareTokenHandler());
        HANDLERS.put(29, new ShareTokenHandler());
        HANDLERS.put(10, new GetSuperGraphDataHandler());
    }

    private ResponseHandlers() {
    }

    /** The handler of the action id, or null when replies need no special handling. */
    public static BaseHandler get(int actionId) {
        return HANDLERS.get(actionId);
    }

    /**
     * Turns a reply (a code, or a body) to an action into what the screens receive; may also
     * act on an action before it is sent.
     */
    public abstract static class BaseHandler {

        /** A reply with a code only. */
        public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
            return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), response.getActionId());
        }

        /** A reply with a body. */
        public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
            ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(), (short) 200, response.getActionId());
            if (response.getBody() != null) {
                serverResponse.setBody(response.getBodyAsString());
            }
            return serverResponse;
        }

        /** Applies the action locally before it is sent; false keeps it from being sent. */
        public boolean handleAction(ServerAction action, CommunicationService service) {
            return true;
        }
    }
}
