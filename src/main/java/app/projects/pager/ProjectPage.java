/*
 * Wraps one pager page that shows a project's dashboard as a preview that cannot be edited:
 * widgets are laid out in edit mode with dragging and sync off, widgets of one type are
 * highlighted, and all touches are taken over so that a single tap becomes a click on the whole
 * page. setContext must be called before setProject, because the title color of an inactive
 * project is resolved through that context. clear drops both the context and the project so the
 * page can be pooled and bound again. Server responses are filtered to this page's project and
 * turned into title color changes or widget refreshes.
 */
package app.projects.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import handlers.WidgetHandlerFactory;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

final class ProjectPage {

    private Context context;
    private ProjectItemView pageView;
    private Project project;
    private View.OnClickListener clickListener;
    private int primaryColor;

    /**
     * Runs once per instance, and the adapter then reuses the instance for other projects through
     * setProject, so only setup that does not depend on a project belongs here. A null
     * layoutListener leaves the dashboard without a handler listener.
     */
    ProjectPage(ViewGroup parent, WidgetType forWidgetType, WidgetHandlerFactory.Listener layoutListener) {
        pageView = new ProjectItemView(parent.getContext());
        pageView.faceMark.setVisibility(View.GONE);
        pageView.tint.setVisibility(View.GONE);

        DashboardLayout dashboard = pageView.dashboard;

        if (layoutListener != null) {
            dashboard.registerHandlerListener(layoutListener);
        }

        dashboard.disableSync();
        dashboard.setEditMode(true);
        dashboard.setDragEnabled(false);
        dashboard.setVerticalScrollBarEnabled(false);

        dashboard.setHighlight(0.5f, forWidgetType);

        // onSingleTapConfirmed fires only when the tap is not followed by a second one, and the
        // click is reported with the dashboard as its view.
        final GestureDetectorCompat gestureHelper = new GestureDetectorCompat(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(pageView.dashboard);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }
        });
        // Returning true for every event keeps all touches away from the dashboard's widgets, so
        // nothing inside the page can be edited or scrolled; the gesture detector still sees each
        // event and can recognise taps.
        dashboard.setInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureHelper.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Needs project to be set. It stores the theme's primary color, which the title uses for
     * active projects, so it must run before the title color is chosen.
     */
    private void applyTheme() {
        AppTheme theme = ThemeManager.getInstance().getTheme(pageView.getContext(), project.getTheme());
        pageView.dashboard.applyTheme(theme);
        primaryColor = theme.getPrimaryColor();
    }

    private void showActivatedState() {
        TextView title = pageView.title;
        title.setTextColor(primaryColor);
        title.setVisibility(View.VISIBLE);
    }

    private void showDeactivatedState() {
        TextView title = pageView.title;
        title.setVisibility(View.VISIBLE);
        // context is null after clear, so this works only on a bound page.
        title.setTextColor(ContextCompat.getColor(context, R.color.txt_settings_default));
    }

    public Project getProject() {
        return project;
    }

    public ProjectItemView getPageView() {
        return pageView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void clear() {
        context = null;
        project = null;
    }

    /**
     * A response with project id -1 is not tied to one project and reaches every bound page; any
     * other id must match this page's project. Responses that arrive after clear are ignored
     * because project is null.
     */
    public void onServerResponse(ServerResponse response) {
        if (project == null) {
            return;
        }

        if (response.getProjectId() != -1 && project.getId() != response.getProjectId()) {
            return;
        }

        if (response instanceof ProjectActivatedResponse) {
            showActivatedState();
        } else if (response instanceof ProjectDectivatedResponse) {
            showDeactivatedState();
        } else if (response instanceof SyncValueResponse) {
            // A failed sync leaves the widget as it is, and a widget id that is not found in this
            // project is skipped.
            if (!response.isSuccess()) {
                return;
            }

            int widgetId = ((SyncValueResponse) response).getWidgetId();
            if (project.getWidget(widgetId) != null) {
                pageView.dashboard.refreshWidgetById(widgetId);
            }
        } else if (response instanceof GetSuperGraphDataResponse) {

            // Graph data refreshes the widget only while the project is active, and the widget id
            // is not looked up in the project here.
            if (project == null || !project.isActive()) {
                return;
            }

            GetSuperGraphDataResponse gsgResponse = (GetSuperGraphDataResponse) response;
            pageView.dashboard.refreshWidgetById(gsgResponse.getWidgetId());
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Binds the page to a project; the adapter also calls it to swap in a fresh Project instance
     * for a page already on screen. A null or empty name falls back to the generic project title
     * string. The tag set at the end is the same project id string that the adapter uses as the
     * page object.
     */
    public void setProject(Project project) {
        this.project = project;

        ProjectItemView pageView = this.pageView;
        TextView title = pageView.title;
        DashboardLayout dashboard = pageView.dashboard;

        String name = project.getName();
        title.setText(TextUtils.isEmpty(name) ? title.getResources().getString(R.string.title_project) : name);
        dashboard.setProject(project);
        dashboard.setEditMode(true);
        applyTheme();

        if (project.isActive()) {
            title.setTextColor(primaryColor);
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.txt_settings_default));
        }

        pageView.setTag(String.valueOf(project.getId()));
    }
}
