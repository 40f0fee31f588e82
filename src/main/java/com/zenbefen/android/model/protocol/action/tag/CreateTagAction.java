package com.zenbefen.android.model.protocol.action.tag;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Command 46: creates a tag in the project. Body "projectId\0tagJson"; the server answers the
 * stored tag (TagResponse).
 */
public final class CreateTagAction extends ProjectServerAction {

    public CreateTagAction(int projectId, Tag tag) {
        super((short) 46, projectId);
        setFields(GsonFactory.getGson().toJson(tag));
    }
}
