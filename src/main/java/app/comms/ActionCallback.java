/*
 * Receives server responses, responses with a body, and pin values, each tagged with the id of its
 * message.
 */
package app.comms;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;

public interface ActionCallback {

    void onResponse(int messageId, Response response);

    void onResponseWithBody(int messageId, ResponseWithBody response);

    void onPinValue(int deviceOrProjectId, int messageId, int pin);
}
