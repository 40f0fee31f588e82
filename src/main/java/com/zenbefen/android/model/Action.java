/*
 * Byte codes naming each client-server action, and a factory that chooses which ServerResponse
 * subclass to build for a reply to a given action. Codes 0 to 11 cover responses, account,
 * profile, token, ping, dashboard activation and graph data, and 20 marks hardware.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.response.GetGraphDataResponse;
import com.zenbefen.android.model.response.LoadProfileResponse;
import com.zenbefen.android.model.response.LoginResponse;
import com.zenbefen.android.model.response.RegisterResponse;
import com.zenbefen.android.model.response.TokenResponse;

public final class Action {

    public static final byte RESPONSE = 0;
    public static final byte REGISTER = 1;
    public static final byte LOGIN = 2;
    public static final byte SAVE_PROFILE = 3;
    public static final byte LOAD_PROFILE = 4;
    public static final byte GET_TOKEN = 5;
    public static final byte PING = 6;
    public static final byte ACTIVATE_DASHBOARD = 7;
    public static final byte DEACTIVATE_DASHBOARD = 8;
    public static final byte REFRESH_TOKEN = 9;

    public static final byte GET_GRAPH_DATA = 10;
    public static final byte GET_GRAPH_DATA_RESPONSE = 11;

    public static final byte HARDWARE = 20;

    public static ServerResponse getServerResponse(final byte action, final char messageId, final char code) {
        ServerResponse response;
        // GET_TOKEN and REFRESH_TOKEN share TokenResponse. Only GET_GRAPH_DATA_RESPONSE gets
        // GetGraphDataResponse, not GET_GRAPH_DATA. SAVE_PROFILE and every other code, such as
        // PING or HARDWARE, produce a plain ServerResponse, so the result is never null.
        switch (action) {
            case LOGIN:
                response = new LoginResponse(messageId, code);
                break;
            case REGISTER:
                response = new RegisterResponse(messageId, code);
                break;
            case SAVE_PROFILE:
                response = new ServerResponse(messageId, code);
                break;
            case LOAD_PROFILE:
                response = new LoadProfileResponse(messageId, code);
                break;
            case GET_TOKEN:
            case REFRESH_TOKEN:
                response = new TokenResponse(messageId, code);
                break;
            case GET_GRAPH_DATA_RESPONSE:
                response = new GetGraphDataResponse(messageId, code);
                break;
            default:
                response = new ServerResponse(messageId, code);
        }
        return response;
    }

}
