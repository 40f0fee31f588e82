/*
 * Runs when the launcher asks to configure a new home-screen widget. It lists the profile's parent
 * projects, sends the chosen one to a picker for a widget of the subclass's type, then builds and
 * stores that widget's info under the launcher's widget id. A cancel result is set up front and
 * replaced with RESULT_OK only after a valid choice is saved.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.mapping.WidgetInfoStorage;
import app.resources.ZenbefenApplication;

import cc.zenbefen.AppAnalytics;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.List;

/**
 * The APPWIDGET_CONFIGURE screen of a home-screen widget: the user picks a project, then a widget
 * of {@link #getWidgetType()} in it (SelectWidgetProjectActivity). The choice is stored with its
 * device token and the account hash, then the subclass draws it and schedules its refresh.
 * Leaving without a choice answers RESULT_CANCELED, so the launcher drops the widget.
 */
public abstract class WidgetConfigureActivity extends BaseActivity {

    /**
     * Request code of the widget picker; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_SELECT_WIDGET = 200;

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id, and onCreate
     * then finishes at once.
     */
    protected int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private ListView projectsView;
    private List<Project> projects;

    protected abstract WidgetType getWidgetType();

    protected abstract void saveWidgetConfig(Project project, Widget widget, WidgetInfoStorage.WidgetInfo widgetInfo);

    protected abstract String getWidgetName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Set before anything else, so every exit without a saved choice (invalid id, back, a
        // failed pick) reports RESULT_CANCELED with the widget id.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        projectsView = new ListView(this);
        setContentView(projectsView);
        setTitle(getWidgetName());
        // The clicked position indexes projects, which showProjects fills in the same order as the
        // adapter rows.
        projectsView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SelectWidgetProjectActivity.class);
            intent.putExtra("id", projects.get(position).getId());
            intent.putExtra("widget_type", getWidgetType());
            startActivityForResult(intent, REQUEST_SELECT_WIDGET);
        });
        showProjects();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        // A successful profile load may change the project list, so the list is rebuilt from the
        // profile.
        if (serverResponse instanceof LoadProfileResponse && serverResponse.isSuccess()) {
            showProjects();
        }
    }

    private void showProjects() {
        // The field keeps this list so that click positions map back to projects.
        projects = UserProfile.INSTANCE.getParentProjects();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Project project : projects) {
            adapter.add(project.getName());
        }
        projectsView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick and a missing result intent are ignored, and the screen
        // stays open on the project list.
        if (requestCode != REQUEST_SELECT_WIDGET || resultCode != RESULT_OK || data == null) {
            return;
        }
        int projectId = data.getIntExtra("id", -1);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // A missing "id" or "widget_id" gives -1; an unknown project or widget leaves widget null.
        Widget widget = project == null ? null : project.getWidget(data.getIntExtra("widget_id", -1));
        // A widget of a type other than the one this subclass handles is not accepted.
        if (widget == null || widget.getType() != getWidgetType()) {
            return;
        }

        ZenbefenApplication app = getApp();
        // Only target widgets carry a target id; every other widget uses target 0.
        int targetId = widget instanceof TargetWidget ? ((TargetWidget) widget).getTargetId() : 0;
        // The project's stored device token for that target is used first; the app's token
        // provider is asked only when it is null.
        String token = project.getDeviceToken(targetId);
        if (token == null) {
            token = app.tokenProvider.getToken(projectId, targetId);
        }
        WidgetInfoStorage.WidgetInfo widgetInfo = new WidgetInfoStorage.WidgetInfo(projectId, widget.getId(), widgetId);
        WidgetInfoStorage.initFromProjectWidget(app, widgetInfo, widget, token);
        // A project theme, when set, replaces the title that initFromProjectWidget filled in.
        if (project.getTheme() != null) {
            widgetInfo.title = project.getTheme();
        }

        // The subclass gets the project, widget and info before they are stored under this widget
        // id.
        saveWidgetConfig(project, widget, widgetInfo);
        new WidgetInfoStorage(this).save(widgetId, widgetInfo);
        if (app.analytics instanceof AppAnalytics) {
            ((AppAnalytics) app.analytics).logHomeScreenWidgetAdded(getWidgetType());
        }

        // Replaces the cancel result from onCreate, so the launcher keeps the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }
}
