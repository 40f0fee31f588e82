/*
 * Builds command 47 from a project id and a changed tag; the superclass takes the project id, and
 * setFields puts the tag's JSON after it.
 */
package com.zenbefen.android.model.protocol.action.tag;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Command 47: stores a changed tag. Body "projectId\0tagJson".
 */
public final class UpdateTagAction extends ProjectServerAction {

    public UpdateTagAction(int projectId, Tag tag) {
        super((short) 47, projectId);
        // Gson serializes the tag as a whole, so every field it exposes is sent.
        setFields(GsonFactory.getGson().toJson(tag));
    }
}
