/*
 * Process-wide singleton cache shared by background code. updateProjects replaces the project map.
 * Reads go through getProject, which prefers the cached copy and otherwise asks
 * UserProfile.INSTANCE, so invalidating an entry makes later reads see the profile's project. GPS
 * streams and trigger lists are kept per project id and handed out as copies, so callers can
 * iterate without holding the lock. Each method that touches the arrays is synchronized on the
 * instance, and clear empties all four stores.
 */
package app.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;

import java.util.Collection;
import java.util.LinkedList;

/**
 * What background parts (GPS service, home-screen widgets, notification channels) keep of the
 * projects: the projects as last loaded, the GPS streams and triggers per project, and the
 * selected tab of each dashboard. Reads fall back to the loaded profile.
 */
public final class ProjectRepository {

    private static final ProjectRepository INSTANCE = new ProjectRepository();

    private final SparseArray<Project> projects = new SparseArray<>();
    private final SparseArray<GPSStream> streams = new SparseArray<>();
    private final SparseArray<LinkedList<GPSTrigger>> triggers = new SparseArray<>();
    private final SparseIntArray selectedTabs = new SparseIntArray();

    private ProjectRepository() {
    }

    public static ProjectRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Clears first so that projects missing from the new load are dropped: a cache of {1,2} and a
     * load of {2,3} leave {2,3}. When an id repeats, the last project wins.
     */
    public synchronized void updateProjects(Collection<Project> loaded) {
        projects.clear();
        for (Project project : loaded) {
            projects.put(project.getId(), project);
        }
    }

    private synchronized Project getProject(int projectId) {
        Project project = projects.get(projectId);
        // Falls back to the profile when the id is not cached. Returns null when neither knows the
        // id, and both getters below then return null.
        return project != null ? project : UserProfile.INSTANCE.getProjectById(projectId);
    }

    public String getProjectName(int projectId) {
        Project project = getProject(projectId);
        return project == null ? null : project.getName();
    }

    public String getDeviceToken(int projectId, int targetId) {
        Project project = getProject(projectId);
        return project == null ? null : project.getDeviceToken(targetId);
    }

    /** Drops the stored copy; the next read sees the profile's project. */
    public synchronized void invalidate(int projectId) {
        projects.remove(projectId);
    }

    public synchronized void invalidateWidget(int projectId, int widgetId) {
        Project project = projects.get(projectId);
        // Drops the cached project only when it holds that widget, so later reads fall back to the
        // profile.
        if (project != null && project.getWidget(widgetId) != null) {
            projects.remove(projectId);
        }
    }

    /**
     * Sets the period on the widget object itself, whether it came from the cache or the profile.
     * Widgets other than SuperGraph, and unknown ids, are ignored.
     */
    public synchronized void updatePeriod(int projectId, int widgetId, GraphPeriod period) {
        Project project = getProject(projectId);
        Widget widget = project == null ? null : project.getWidget(widgetId);
        if (widget instanceof SuperGraph) {
            ((SuperGraph) widget).setPeriod(period);
        }
    }

    public synchronized void setSelectedTab(int projectId, int tabIndex) {
        selectedTabs.put(projectId, tabIndex);
    }

    public synchronized void addGpsStream(int projectId, GPSStream stream) {
        streams.put(projectId, stream);
    }

    public synchronized void removeGpsStream(int projectId) {
        streams.remove(projectId);
    }

    public synchronized SparseArray<GPSStream> getStreams() {
        // SparseArray.clone is shallow: the copy has its own keys but shares the GPSStream
        // objects.
        return streams.clone();
    }

    public synchronized void addGpsTrigger(int projectId, GPSTrigger trigger) {
        // Creates the list on first use. The same trigger added twice is stored twice.
        LinkedList<GPSTrigger> list = triggers.get(projectId);
        if (list == null) {
            list = new LinkedList<>();
            triggers.put(projectId, list);
        }
        list.add(trigger);
    }

    public synchronized void removeGpsTriggers(int projectId) {
        triggers.remove(projectId);
    }

    public synchronized SparseArray<LinkedList<GPSTrigger>> getTriggers() {
        SparseArray<LinkedList<GPSTrigger>> copy = new SparseArray<>(triggers.size());
        for (int i = 0; i < triggers.size(); i++) {
            // Copies each list too, so triggers added after this call do not appear in the
            // returned lists.
            copy.put(triggers.keyAt(i), new LinkedList<>(triggers.valueAt(i)));
        }
        return copy;
    }

    /** Forgets everything, as after a logout or a server change. */
    public synchronized void clear() {
        projects.clear();
        streams.clear();
        triggers.clear();
        selectedTabs.clear();
    }
}
