/*
 * Wraps the answer to command 4: the status code as given and the parsed profile, through which
 * the project list is also reached.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.List;

/**
 * Answer to a LoadProfileAction (command 4). On success it holds the parsed profile.
 */
public class LoadProfileResponse extends ServerResponse {

    private final Profile profile;

    public LoadProfileResponse(int messageId, short code, Profile profile) {
        super(messageId, code, (short) 4);
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<Project> getProjects() {
        // Null when there is no profile, as on an error; otherwise the profile's own list is
        // returned.
        return profile == null ? null : profile.getProjects();
    }
}
