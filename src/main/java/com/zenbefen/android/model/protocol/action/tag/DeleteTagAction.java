package com.zenbefen.android.model.protocol.action.tag;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 48: deletes a tag of the project. Body "projectId\0tagId".
 */
public final class DeleteTagAction extends ProjectServerAction {

    public DeleteTagAction(int projectId, int tagId) {
        super((short) 48, projectId);
        setFields(tagId);
    }
}
