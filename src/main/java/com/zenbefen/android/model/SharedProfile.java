package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.GsonFactory;

/**
 * What a share QR code carries: either a project to clone (the project itself, or a clone code
 * with the server holding it), or access to a shared project (token, owner, server and project).
 */
public class SharedProfile implements Parcelable {

    public enum Type {
        PROJECT_CLONE,
        PROJECT_SHARE_PUBLIC,
        PROJECT_SHARE_PRIVATE
    }

    public final Type type;
    public final String token;
    public final String username;
    public final String server;
    public final int port;
    public final int projectId;
    public final String projectTitle;
    /** The project to clone, when the code holds it. */
    public final Project project;
    /** The clone code, when the code only refers to the project. */
    public final String projectCode;

    /**
     * A project to clone, carried in the code.
     */
    public SharedProfile(String token, Project project) {
        this(Type.PROJECT_CLONE, token, null, null, 0, project == null ? -1 : project.getId(),
                project == null ? null : project.getName(), project, null);
    }

    /**
     * A project to clone by its clone code from the given server.
     */
    public SharedProfile(String cloneCode, String server, int port) {
        this(Type.PROJECT_CLONE, null, null, server, port, -1, null, null, cloneCode);
    }

    /**
     * Access to another user's project.
     */
    public SharedProfile(String token, String username, String server, int port, boolean isPublic,
                         int projectId, String projectTitle) {
        this(isPublic ? Type.PROJECT_SHARE_PUBLIC : Type.PROJECT_SHARE_PRIVATE, token, username, server, port,
                projectId, projectTitle, null, null);
    }

    private SharedProfile(Type type, String token, String username, String server, int port, int projectId,
                          String projectTitle, Project project, String projectCode) {
        this.type = type;
        this.token = token;
        this.username = username;
        this.server = server;
        this.port = port;
        this.projectId = projectId;
        this.projectTitle = projectTitle;
        this.project = project;
        this.projectCode = projectCode;
    }

    protected SharedProfile(Parcel in) {
        type = Type.values()[in.readInt()];
        token = in.readString();
        username = in.readString();
        server = in.readString();
        port = in.readInt();
        projectId = in.readInt();
        projectTitle = in.readString();
        String projectJson = in.readString();
        project = projectJson == null ? null : GsonFactory.getGson().fromJson(projectJson, Project.class);
        projectCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(token);
        dest.writeString(username);
        dest.writeString(server);
        dest.writeInt(port);
        dest.writeInt(projectId);
        dest.writeString(projectTitle);
        dest.writeString(project == null ? null : GsonFactory.getGson().toJson(project));
        dest.writeString(projectCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharedProfile> CREATOR = new Creator<SharedProfile>() {
        @Override
        public SharedProfile createFromParcel(Parcel in) {
            return new SharedProfile(in);
        }

        @Override
        public SharedProfile[] newArray(int size) {
            return new SharedProfile[size];
        }
    };
}
