package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.ServerAction;

/**
 * An action about one project. Bodies of project actions start with the project id, and the
 * service copies the id onto the answer (ServerResponse.getProjectId).
 */
public class ProjectServerAction extends ServerAction {

    private final int projectId;

    protected ProjectServerAction(short actionId, int projectId) {
        super(actionId);
        this.projectId = projectId;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Body made of the project id followed by the given fields, all NUL-separated.
     */
    protected void setFields(Object... fields) {
        StringBuilder sb = new StringBuilder().append(projectId);
        for (Object field : fields) {
            sb.append('\0').append(field);
        }
        setBody(sb.toString());
    }
}
