/*
 * Server reply holding the message id it answers, a status code and an optional text body,
 * together with the status code table and its mapping to Android string resources. Codes are
 * chars, so each lies between 0 and 65535 and is compared and hashed as a number.
 * Action.getServerResponse picks the subclass for each action. Equality needs the same class,
 * message id and code.
 */
package com.zenbefen.android.model;

import cc.zenbefen.R;

public class ServerResponse {
    /**
     * Only this code makes isSuccess true; every other value, including the connection codes,
     * counts as failure.
     */
    public static final char SUCCESS = 200;
    public static final char TOO_MANY_REQUESTS_EXCEPTION = 1;
    public static final char ILLEGAL_COMMAND = 2;
    public static final char USER_NOT_REGISTERED = 3;
    public static final char USER_ALREADY_REGISTERED = 4;
    public static final char USER_NOT_AUTHENTICATED = 5;
    public static final char NOT_ALLOWED = 6;
    public static final char DEVICE_NOT_IN_NETWORK = 7;
    public static final char NO_ACTIVE_DASHBOARD = 8;
    public static final char DEVICE_WENT_OFFLINE = 10;
    public static final char ILLEGAL_COMMAND_BODY = 11;
    public static final char GET_GRAPH_DATA_EXCEPTION = 12;

    public static final char ACTION_SOCKET = 0;

    // Server connection errors
    public static final char SERVER_CONNECT_BROKEN = 1001;
    /**
     * Connection codes start above 1000, apart from server codes 1 to 12 and 200.
     */
    public static final char SERVER_CONNECT_EXCEPTION = 1002;
    public static final char SERVER_CONNECT_TIMEOUT = 1003;
    public static final char SERVER_RECONNECTING = 1004;

    private final char messageId;
    private final char code;
    /**
     * Not final, and left out of equals, hashCode and toString; it is filled after construction
     * through setBody.
     */
    private String body;

    public ServerResponse(char messageId, char code) {
        this.messageId = messageId;
        this.code = code;
    }

    public char getMessageId() {
        return messageId;
    }

    public char getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public static int getErrorMessageResourceId(int errorCode) {
        // Starts from the generic server-error string, so any code not listed, SUCCESS included,
        // returns it. For example, 7 gives error_board_is_off, while 1004 gives inform_reconnect
        // instead of an error string. The char constants widen to int for the case labels.
        int id = R.string.error_server_error;
        switch (errorCode) {
            case ServerResponse.ILLEGAL_COMMAND:
                id = R.string.error_command_malformed;
                break;
            case ServerResponse.ILLEGAL_COMMAND_BODY:
                id = R.string.error_illegal_body_command;
                break;
            case ServerResponse.USER_NOT_REGISTERED:
                id = R.string.error_user_not_registered;
                break;
            case ServerResponse.USER_ALREADY_REGISTERED:
                id = R.string.error_user_already_registered;
                break;
            case ServerResponse.TOO_MANY_REQUESTS_EXCEPTION:
                id = R.string.error_too_many_requests;
                break;
            case ServerResponse.USER_NOT_AUTHENTICATED:
                id = R.string.error_user_not_logined;
                break;
            case ServerResponse.NOT_ALLOWED:
                id = R.string.error_user_not_allowed;
                break;
            case ServerResponse.DEVICE_NOT_IN_NETWORK:
                id = R.string.error_board_is_off;
                break;
            case ServerResponse.NO_ACTIVE_DASHBOARD:
                id = R.string.error_no_active_dashboard;
                break;
            case ServerResponse.DEVICE_WENT_OFFLINE:
                id = R.string.error_device_went_offline;
                break;
            case ServerResponse.SERVER_RECONNECTING:
                id = R.string.inform_reconnect;
                break;
            case ServerResponse.GET_GRAPH_DATA_EXCEPTION:
                id = R.string.error_get_graph_data_exception;
                break;
            //connection errors
            case ServerResponse.SERVER_CONNECT_BROKEN:
            case ServerResponse.SERVER_CONNECT_EXCEPTION:
            case ServerResponse.SERVER_CONNECT_TIMEOUT:
                id = R.string.error_server_error;
                break;
        }
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "messageId=" + messageId +
                ", code=" + code +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // getClass comparison means a LoginResponse never equals a plain ServerResponse, even with
        // the same id and code.
        if (o == null || getClass() != o.getClass()) return false;

        final ServerResponse response = (ServerResponse) o;

        if (messageId != response.messageId) return false;
        if (code != response.code) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // 31 times messageId plus code, for example messageId 5 and code 200 give 355.
        int result = messageId;
        result = 31 * result + code;
        return result;
    }
}
