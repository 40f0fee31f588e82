package com.zenbefen.android.model.protocol.action.app;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;

import app.util.GsonFactory;

/**
 * Command 57: creates an app; the server gives it an id and answers with the app JSON
 * (AppResponse). Body "appJson".
 */
public final class CreateAppAction extends ServerAction {

    public CreateAppAction(App app) {
        super((short) 57);
        setBody(GsonFactory.getGson().toJson(app));
    }
}
