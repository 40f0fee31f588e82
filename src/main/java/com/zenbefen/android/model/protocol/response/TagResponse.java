package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * Answer to a CreateTagAction (command 46): the tag as the server stored it, or an error code
 * with none.
 */
public class TagResponse extends ServerResponse {

    private final Tag tag;

    public TagResponse(int messageId, short code, Tag tag) {
        super(messageId, code, (short) 46);
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }
}
