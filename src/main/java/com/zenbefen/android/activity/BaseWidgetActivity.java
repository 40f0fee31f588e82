/*
 * Gives each widget screen the same start: the subclass's layout and title are set, the project
 * and widget are looked up by the ids in saved state or in the launching intent, and the screen
 * closes unless the widget has the subclass's type. projectId, project and widget are then shared
 * by every later step. Theming reads project, onSaveInstanceState writes both ids back under the
 * keys onCreate reads, and applyChanges hands widget to collectWidget before setting the result.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

/**
 * Base of the screens a running project opens for one of its widgets ("projId", "id"): the
 * widget is shown by bindWidget and, on applyChanges, read back by collectWidget and returned
 * with RESULT_OK and "id". A missing widget, or one of another type, closes the screen.
 */
public abstract class BaseWidgetActivity extends BaseActivity {

    /**
     * Stays -1 when neither bundle carries "projId"; the lookup then finds no project and the
     * screen closes.
     */
    protected int projectId = -1;
    protected Project project;
    protected Widget widget;

    protected abstract String getScreenTitle();

    protected abstract int getLayoutResId();

    protected abstract WidgetType getWidgetType();

    protected abstract void collectWidget(Widget widget);

    protected void initViews() {
    }

    /** The widget's label goes under the screen title. */
    protected void bindWidget(Widget widget) {
        String label = widget.getLabel();
        if (toolbar != null && !TextUtils.isEmpty(label)) {
            toolbar.setSubtitle(label);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        showBackButton();
        setTitle(getScreenTitle());
        initViews();

        // Saved state wins over the intent, so a recreated screen reads the ids
        // onSaveInstanceState wrote.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        int widgetId = -1;
        if (extras != null) {
            projectId = extras.getInt("projId", -1);
            widgetId = extras.getInt("id", -1);
        }
        project = UserProfile.INSTANCE.getProjectById(projectId);
        widget = project == null ? null : project.getWidget(widgetId);
        // The type check lets subclasses cast widget to their own class; a null project or an
        // unknown id also ends here.
        if (widget == null || widget.getType() != getWidgetType()) {
            finish();
            return;
        }
        // Runs after project is set, because getAppTheme2 takes the project's theme only once
        // project is non-null.
        reapplyTheme();
        bindWidget(widget);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projId", projectId);
        // widget is null only after an early finish; then "id" is left out, and reading it back
        // gives -1.
        if (widget != null) {
            outState.putInt("id", widget.getId());
        }
    }

    @Override
    public AppTheme getAppTheme2() {
        return project != null ? ThemeManager.getInstance().getThemeForProject(project) : super.getAppTheme2();
    }

    /**
     * collectWidget gets the project's own widget object, so its edits land in the profile; the
     * result carries only the id, and the screen is not finished here.
     */
    protected void applyChanges() {
        if (widget == null) {
            return;
        }
        collectWidget(widget);
        Intent data = new Intent();
        data.putExtra("id", widget.getId());
        setResult(RESULT_OK, data);
    }

    protected void sendAction(ServerAction action) {
        sendServerAction(action);
    }
}
