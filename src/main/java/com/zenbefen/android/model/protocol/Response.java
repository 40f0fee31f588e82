package com.zenbefen.android.model.protocol;

/**
 * Status reply of the server: the message id of the request, the command it answers and a code
 * (200 = ok).
 */
public class Response {

    private final int messageId;

    private final short actionId;

    private final short responseCode;

    public Response(int messageId, short actionId, short responseCode) {
        this.messageId = messageId;
        this.actionId = actionId;
        this.responseCode = responseCode;
    }

    public int getMessageId() {
        return messageId;
    }

    public short getActionId() {
        return actionId;
    }

    public short getResponseCode() {
        return responseCode;
    }

    @Override public String toString() {
        return "Response{msgId=" + messageId + ", actionId=" + actionId + ", code=" + responseCode + '}';
    }
}
