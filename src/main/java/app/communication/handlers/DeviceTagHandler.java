/*
 * Builds the typed reply for creating a device, a tag or a token, from either a code-only reply or
 * a body reply. Both entry points lead into one factory that picks the response class by action id
 * and parses the body with the shared Gson. A code reply gets a null payload; a body reply gets
 * the parsed object and code 200.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.DeviceResponse;
import com.zenbefen.android.model.protocol.response.TagResponse;
import com.zenbefen.android.model.protocol.response.TokenResponse;

import app.util.GsonFactory;

/**
 * Replies that carry what the server made: a device (42), a device token (9) or a tag (46). A
 * reply with a code only carries none.
 */
final class DeviceTagHandler extends ResponseHandlers.BaseHandler {

    @Override
    public ServerResponse handleResponse(Response response, ServerAction action, CommunicationService service) {
        // The reply's own code is kept and the payload stays null, so nothing is parsed.
        return create(response.getMessageId(), response.getResponseCode(), response.getActionId(), null);
    }

    @Override
    public ServerResponse handleBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // A body means success, so the code is fixed at 200.
        return create(response.getMessageId(), (short) 200, response.getActionId(), response.getBodyAsString());
    }

    private static ServerResponse create(int messageId, short code, int actionId, String body) {
        // Any id other than 42 or 46 (9 included) falls through to the token reply, where the body
        // is only trimmed; for example, a body of " abc\n" gives the token "abc".
        if (actionId == 42) {
            return new DeviceResponse(messageId, code, body == null ? null : GsonFactory.getGson().fromJson(body, Device.class));
        } else if (actionId == 46) {
            return new TagResponse(messageId, code, body == null ? null : GsonFactory.getGson().fromJson(body, Tag.class));
        }
        return new TokenResponse(messageId, code, body == null ? null : body.trim());
    }
}
