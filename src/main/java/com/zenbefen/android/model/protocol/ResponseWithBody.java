package com.zenbefen.android.model.protocol;

/**
 * A server message that carries a body: the reply to a request with the same message id, or a
 * message pushed by the server (hardware values, notifications).
 */
public class ResponseWithBody {

    private final int messageId;

    private final short actionId;

    private final String body;

    public ResponseWithBody(int messageId, short actionId, String body) {
        this.messageId = messageId;
        this.actionId = actionId;
        this.body = body;
    }

    public int getMessageId() {
        return messageId;
    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    public String getBodyAsString() {
        return body == null ? "" : body;
    }

    @Override public String toString() {
        return "ResponseWithBody{msgId=" + messageId + ", actionId=" + actionId + ", body=" + body + '}';
    }
}
