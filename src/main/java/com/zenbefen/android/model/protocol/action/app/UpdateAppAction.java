package com.zenbefen.android.model.protocol.action.app;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;

import app.util.GsonFactory;

/**
 * Command 56: stores a changed app (name, look, provisioning, project ids). Body "appJson".
 */
public final class UpdateAppAction extends ServerAction {

    public UpdateAppAction(App app) {
        super((short) 56);
        setBody(GsonFactory.getGson().toJson(app));
    }
}
