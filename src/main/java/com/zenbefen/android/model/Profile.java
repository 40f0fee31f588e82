/*
 * Gson data holder for a user's projects, apps and pin storage. The JSON key "dashBoards" fills
 * the projects list, and pinsStorage starts as an empty PinStorage.
 */
package com.zenbefen.android.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class Profile {

    @SerializedName("dashBoards")  private List<Project> projects;

    private PinStorage pinsStorage;

    private List<App> apps;

    public Profile() {
        this.pinsStorage = new PinStorage();
    }

    public List<App> getApps() {
        return apps;
    }

    public PinStorage getPinsStorage() {
        return pinsStorage;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
