package com.zenbefen.android.model.protocol;

/**
 * What the communication service hands to its listeners: the answer to one action (or a message
 * pushed by the server), with its code and, where known, the project it concerns (-1 if none).
 */
public class ServerResponse {

    private final int messageId;

    private final short code;

    private final short actionId;

    private int projectId = -1;

    private String body;

    public ServerResponse(int messageId, short code, short actionId) {
        this.messageId = messageId;
        this.code = code;
        this.actionId = actionId;
    }

    public static ServerResponse obtain(int messageId, short code, short actionId) {
        return new ServerResponse(messageId, code, actionId);
    }

    public int getMessageId() {
        return messageId;
    }

    public short getCode() {
        return code;
    }

    public short getActionId() {
        return actionId;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "{msgId=" + messageId + ", actionId=" + actionId
                + ", code=" + code + ", projectId=" + projectId + '}';
    }
}
