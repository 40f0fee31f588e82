package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's profile as loaded from the server: projects, exported apps and the last
 * known pin values. One per process.
 */
public enum UserProfile {

    INSTANCE;

    /**
     * Told when the profile is loaded and when projects or apps come and go.
     */
    public interface OnUserProfileChangedListener {

        void onProfileLoaded(UserProfile userProfile);

        void onProjectAdded(UserProfile userProfile, Project project);

        void onProjectRemoved(UserProfile userProfile, Project project);

        void onAppAdded(UserProfile userProfile, App app);

        void onAppRemoved(UserProfile userProfile, App app);
    }

    private final List<Project> projects = Collections.synchronizedList(new ArrayList<Project>());
    private final List<App> apps = Collections.synchronizedList(new ArrayList<App>());
    private PinStorage pinsStorage = new PinStorage();
    private volatile boolean loaded;
    private OnUserProfileChangedListener listener;

    /**
     * Replaces the whole profile with the one the server sent.
     */
    public void load(Profile profile) {
        synchronized (projects) {
            projects.clear();
            if (profile != null && profile.getProjects() != null) {
                projects.addAll(profile.getProjects());
            }
        }
        synchronized (apps) {
            apps.clear();
            if (profile != null && profile.getApps() != null) {
                apps.addAll(profile.getApps());
            }
        }
        PinStorage storage = profile == null ? null : profile.getPinsStorage();
        pinsStorage = storage == null ? new PinStorage() : storage;
        for (Project project : getProjects()) {
            updateWidgetsFromPinsStorage(project.getId(), project.getWidgets());
        }
        loaded = true;
        if (listener != null) {
            listener.onProfileLoaded(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setOnUserProfileChangedListener(OnUserProfileChangedListener listener) {
        this.listener = listener;
    }

    // ---- projects

    /**
     * A copy of the project list.
     */
    public List<Project> getProjects() {
        synchronized (projects) {
            return new ArrayList<>(projects);
        }
    }

    public Project getProjectById(int projectId) {
        synchronized (projects) {
            for (Project project : projects) {
                if (project.getId() == projectId) {
                    return project;
                }
            }
        }
        return null;
    }

    /**
     * The user's own projects, leaving out the copies made for exported apps.
     */
    public List<Project> getParentProjects() {
        List<Project> result = new ArrayList<>();
        for (Project project : getProjects()) {
            if (project.getParentId() <= 0) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * Parent projects usable for an app; Wi-Fi provisioned apps can't use Bluetooth devices.
     */
    public List<Project> getParentProjects(boolean wiFiProvisioning) {
        List<Project> result = getParentProjects();
        if (wiFiProvisioning) {
            for (int i = result.size() - 1; i >= 0; i--) {
                if (result.get(i).containsDeviceWithAnyConnection(ConnectionType.BLE, ConnectionType.BLUETOOTH)) {
                    result.remove(i);
                }
            }
        }
        return result;
    }

    /**
     * True when the project is one of the user's own (not an app's copy) and one of the user's
     * apps is built on it: the app's copies follow its devices and faces.
     */
    public boolean isParentProject(int projectId) {
        Project project = getProjectById(projectId);
        if (project == null || project.getParentId() > 0) {
            return false;
        }
        for (App app : getApps()) {
            // An app lists the copies (faces) it made; each copy names its parent.
            for (int faceId : app.getProjectIds()) {
                Project face = getProjectById(faceId);
                if (faceId == projectId || (face != null && face.getParentId() == projectId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The app's projects that still exist, in the app's order.
     */
    public List<Project> getProjects(App app) {
        List<Project> result = new ArrayList<>();
        for (int projectId : app.getProjectIds()) {
            Project project = getProjectById(projectId);
            if (project != null) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * The app's first project, or null.
     */
    public Project getProjectByApp(App app) {
        List<Project> appProjects = getProjects(app);
        return appProjects.isEmpty() ? null : appProjects.get(0);
    }

    /**
     * The app's copy of the given parent project, or null.
     */
    public Project getAppProjectByParentId(String appId, int parentId) {
        App app = getAppById(appId);
        if (app == null) {
            return null;
        }
        for (Project project : getProjects(app)) {
            if (project.getParentId() == parentId) {
                return project;
            }
        }
        return null;
    }

    /**
     * Adds the project, replacing a project with the same id.
     */
    public void add(Project project) {
        synchronized (projects) {
            int index = projects.indexOf(project);
            if (index >= 0) {
                projects.set(index, project);
            } else {
                projects.add(project);
            }
        }
        if (listener != null) {
            listener.onProjectAdded(this, project);
        }
    }

    public void removeById(int projectId) {
        Project project = getProjectById(projectId);
        if (project == null) {
            return;
        }
        projects.remove(project);
        if (listener != null) {
            listener.onProjectRemoved(this, project);
        }
    }

    public int generateProjectId() {
        return generateProjectId(new int[0]);
    }

    /**
     * An id above every profile project's id and every id in reserved (ids just handed out).
     */
    public int generateProjectId(int[] reserved) {
        int max = 0;
        for (Project project : getProjects()) {
            max = Math.max(max, project.getId());
        }
        for (int id : reserved) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    // ---- apps

    public List<App> getApps() {
        synchronized (apps) {
            return new ArrayList<>(apps);
        }
    }

    public App getAppById(String appId) {
        if (appId == null) {
            return null;
        }
        synchronized (apps) {
            for (App app : apps) {
                if (appId.equals(app.getId())) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Adds the app, replacing an app with the same id.
     */
    public void add(App app) {
        App old = getAppById(app.getId());
        synchronized (apps) {
            if (old != null) {
                apps.set(apps.indexOf(old), app);
            } else {
                apps.add(app);
            }
        }
        if (listener != null) {
            listener.onAppAdded(this, app);
        }
    }

    public void removeAppById(String appId) {
        App app = getAppById(appId);
        if (app == null) {
            return;
        }
        apps.remove(app);
        if (listener != null) {
            listener.onAppRemoved(this, app);
        }
    }

    // ---- pin values

    public void updatePinsStorage(int projectId, int deviceId, int pinIndex, PinType pinType, String value) {
        if (pinType != null) {
            pinsStorage.put(projectId, deviceId, pinType, pinIndex, value);
        }
    }

    /**
     * Gives the widgets the stored values of their devices' pins.
     */
    public void updateWidgetsFromPinsStorage(int projectId, WidgetList widgets) {
        if (widgets == null) {
            return;
        }
        String prefix = projectId + "-";
        for (Map.Entry<String, String> entry : pinsStorage.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(prefix)) {
                continue;
            }
            String[] parts = key.split("-");
            if (parts.length != 3 || parts[2].length() < 2) {
                continue;
            }
            PinType pinType = PinType.getPinTypeBasedOnChar(parts[2].charAt(0));
            int deviceId;
            int pinIndex;
            try {
                deviceId = Integer.parseInt(parts[1]);
                pinIndex = Integer.parseInt(parts[2].substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (pinType == null) {
                continue;
            }
            for (int i = 0, size = widgets.size(); i < size; i++) {
                Widget widget = widgets.valueAt(i);
                if (widget instanceof TargetWidget && ((TargetWidget) widget).getTargetId() != deviceId) {
                    continue;
                }
                widget.setValue(deviceId, pinType, pinIndex, entry.getValue(), false);
            }
        }
    }
}
