/*
 * Callbacks for a project's lifecycle: load, change, change of the active widget list, and stop.
 */
package app.project;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;

public interface ProjectListener {
    void onProjectLoad(Project project);

    void onProjectChange(Project project);

    void onWidgetListChange(Project project, WidgetList activeWidgets);

    void stop();
}
