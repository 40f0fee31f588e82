/*
 * Immutable carrier for one protocol packet: a byte action id, a char message id and a string
 * body, fixed by the constructor and returned unchanged by the getters.
 */
package com.zenbefen.android.model.protocol;

/**
 * Zenbefen protocol data class.
 */
public class Packet {

    private final byte actionId;

    private final char messageId;

    private final String body;

    public Packet(byte actionId, char messageId, String body) {
        this.actionId = actionId;
        this.messageId = messageId;
        this.body = body;
    }

    public byte getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    public char getMessageId() {
        return messageId;
    }
}
