package dashboard;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks an app adds to a dashboard (see App.getDashboardCallback()); each is told when
 * the dashboard loads a project, e.g. to add its own views or listeners for it.
 */
public final class DashboardExtension {

    private final List<Callback> callbacks = new ArrayList<>();

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void onProjectLoaded(DashboardLayout dashboardLayout, Project project) {
        for (Callback callback : callbacks) {
            callback.onProjectLoaded(dashboardLayout, project);
        }
    }

    public interface Callback {

        /** The dashboard shows the project now (null when it was cleared). */
        void onProjectLoaded(DashboardLayout dashboardLayout, Project project);
    }
}
