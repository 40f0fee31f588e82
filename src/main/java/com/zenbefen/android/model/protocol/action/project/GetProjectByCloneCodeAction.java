package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.ServerAction;

/**
 * Command 61: asks the server for the project a clone code stands for; the answer's body is the
 * project JSON (GetProjectByCloneCodeResponse). Body is the clone code.
 */
public final class GetProjectByCloneCodeAction extends ServerAction {

    public GetProjectByCloneCodeAction(String cloneCode) {
        super((short) 61);
        setBody(cloneCode);
    }
}
