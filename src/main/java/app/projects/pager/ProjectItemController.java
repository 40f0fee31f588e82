/*
 * Drives one project page: it owns a ProjectItemView and sets its dashboard up as a preview that
 * takes no input of its own. Taps on that preview are turned into calls to the listener given to
 * setClickListener. bind attaches a project, or null to clear the page, together with its parent
 * flag, and applies the project's theme and title. The theme's primary color is kept for later
 * title changes. onServerResponse then updates the same view from server events for the bound
 * project, recoloring the title on activation changes and refreshing single widgets.
 */
package app.projects.pager;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import androidx.core.content.ContextCompat;

import dashboard.DashboardExtension;

import androidx.core.view.GestureDetectorCompat;

final class ProjectItemController {
    private View.OnClickListener clickListener;
    private Project project;
    /**
     * Set by applyTheme and reused by showActiveState; it stays 0 until the first bind with a
     * non-null project.
     */
    private int primaryColor;
    /**
     * Read by the adapter's animators to decide whether the tint and face mark take part.
     */
    private boolean parentProject = false;
    private ProjectItemView projectView;

    ProjectItemController(ViewGroup viewGroup, DashboardExtension.Callback dashboardCallback) {
        this.projectView = new ProjectItemView(viewGroup.getContext());
        // mutate gives this view's drawable its own state, so changes made to it do not reach
        // other drawables loaded from the same resource.
        this.projectView.faceMark.getDrawable().mutate();
        DashboardLayout dashboardLayout = this.projectView.dashboard;
        if (dashboardCallback != null) {
            dashboardLayout.addDashboardCallback(dashboardCallback);
        }
        // The dashboard is only a preview: no editing, no focus and no widget input.
        dashboardLayout.enablePreviewMode();
        dashboardLayout.setEditMode(false);
        dashboardLayout.setEnabled(false);
        dashboardLayout.setFocusable(false);
        dashboardLayout.setWidgetViewsEnabled(false);
        dashboardLayout.setVerticalScrollBarEnabled(false);
        // The detector turns the raw touch stream from the intercept listener below into a
        // confirmed single tap.
        final GestureDetectorCompat gestureHelper = new GestureDetectorCompat(viewGroup.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // a tap on the preview acts as a click on the project
                if (ProjectItemController.this.clickListener != null) {
                    // The dashboard is passed as the clicked view, so listeners receive the
                    // preview rather than the whole page.
                    ProjectItemController.this.clickListener.onClick(ProjectItemController.this.projectView.dashboard);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Claiming the down event keeps the detector receiving the rest of the gesture,
                // which it needs before it can confirm a single tap.
                return true;
            }
        });
        // Every touch on the dashboard is consumed and fed to the detector, so widgets never see
        // it and only a confirmed single tap has an effect.
        dashboardLayout.setInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureHelper.onTouchEvent(event);
                return true;
            }
        });
    }

    private void applyTheme(Project project) {
        AppTheme theme = ThemeManager.getInstance().getTheme(this.projectView.getContext(), project.getTheme());
        this.projectView.dashboard.applyTheme(theme);
        this.primaryColor = theme.getPrimaryColor();
        // An active project's title takes the theme color; an inactive one uses the default
        // settings text color.
        if (project.isActive()) {
            this.projectView.title.setTextColor(this.primaryColor);
        } else {
            TextView textView = this.projectView.title;
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.txt_settings_default));
        }
        // SRC_IN keeps the background's shape and replaces its color with the theme's primary
        // color.
        this.projectView.faceMark.getBackground().setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
    }

    private void showActiveState() {
        TextView textView = this.projectView.title;
        textView.setTextColor(this.primaryColor);
        // Visibility 0 is View.VISIBLE.
        textView.setVisibility(0);
    }

    private void showInactiveState() {
        TextView textView = this.projectView.title;
        textView.setVisibility(0);
        textView.setTextColor(ContextCompat.getColor(this.projectView.title.getContext(), R.color.txt_settings_default));
    }

    public ProjectItemView getProjectView() {
        return this.projectView;
    }

    boolean isParentProject() {
        return this.parentProject;
    }

    public void onServerResponse(ServerResponse response) {
        // No project is bound, for example after destroyItem has called bind(null, false).
        if (this.project == null) {
            return;
        }
        // A response id of -1 is not tied to a project and passes; any other id must match the
        // bound project.
        if (response.getProjectId() != -1 && this.project.getId() != response.getProjectId()) {
            return;
        }
        if (response instanceof ProjectActivatedResponse) {
            showActiveState();
            return;
        }
        if (response instanceof ProjectDectivatedResponse) {
            showInactiveState();
            return;
        }
        if (response instanceof SyncValueResponse) {
            // A failed sync is ignored, and so is a widget id that the bound project does not
            // contain.
            if (!response.isSuccess()) {
                return;
            }
            int widgetId = ((SyncValueResponse) response).getWidgetId();
            if (this.project.getWidget(widgetId) == null) {
                return;
            }
            this.projectView.dashboard.refreshWidgetById(widgetId);
            return;
        }
        // Graph data refreshes the widget only while the project is active.
        if (!(response instanceof GetSuperGraphDataResponse) || this.project == null || !this.project.isActive()) {
            return;
        }
        this.projectView.dashboard.refreshWidgetById(((GetSuperGraphDataResponse) response).getWidgetId());
    }

    public void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void bind(Project project, boolean parentProject) {
        this.project = project;
        this.parentProject = parentProject;
        // With a null project the theme, edit mode and title are left as they were, and only the
        // dashboard's project is cleared.
        if (project != null) {
            applyTheme(project);
        }
        DashboardLayout dashboardLayout = this.projectView.dashboard;
        dashboardLayout.setProject(project);
        if (project != null) {
            // Inactive projects are shown in edit mode and active ones are not.
            dashboardLayout.setEditMode(!project.isActive());
            TextView textView = this.projectView.title;
            String name = project.getName();
            // A null or empty name falls back to the generic project title string.
            if (TextUtils.isEmpty(name)) {
                name = textView.getResources().getString(R.string.title_project);
            }
            textView.setText(name);
        }
        // 0 is VISIBLE and 4 is INVISIBLE, so non-parent pages keep the space of the face mark and
        // tint.
        this.projectView.faceMark.setVisibility(parentProject ? 0 : 4);
        this.projectView.tint.setVisibility(parentProject ? 0 : 4);
    }
}
