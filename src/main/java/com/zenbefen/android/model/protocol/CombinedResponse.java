package com.zenbefen.android.model.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Several responses made from one server message (one per widget a pin value changed). The
 * service hands each of them to the screens on its own.
 */
public class CombinedResponse extends ServerResponse {

    private final List<ServerResponse> responses = new ArrayList<>();

    public CombinedResponse(short actionId) {
        super(0, (short) 200, actionId);
    }

    public static CombinedResponse obtain(short actionId) {
        return new CombinedResponse(actionId);
    }

    public void add(ServerResponse response) {
        responses.add(response);
    }

    public List<ServerResponse> getResponses() {
        return responses;
    }
}
