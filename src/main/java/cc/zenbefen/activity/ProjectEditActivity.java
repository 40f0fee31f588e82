package cc.zenbefen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.ConfirmRemoveDialog;
import app.project.share.ProjectShareFragment;

import cc.zenbefen.R;
import cc.zenbefen.fragment.project.ProjectEditFragment;
import cc.zenbefen.fragment.project.ProjectShareTutorialFragment;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.project.DeleteProjectAction;
import com.zenbefen.android.model.protocol.action.project.SaveProjectSettingsAction;

/**
 * Settings of one project ("projectId"). Edits go into the project as they are made and are
 * stored on the server when the screen is left (RESULT_OK). Deleting the project answers 2, so the
 * project screen closes too. Share and the share tutorial open over the settings; back returns.
 */
public class ProjectEditActivity extends BaseActivity
        implements ProjectEditFragment.ProjectEditCallbacks, ConfirmRemoveDialog.ConfirmRemoveListener {

    private int projectId;
    private Project project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_project_edit);
        setTitle(R.string.title_project_settings);
        initToolbar();
        showBackButton();

        Bundle data = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        projectId = data == null ? -1 : data.getInt("projectId", -1);
        project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            ProjectEditFragment fragment = new ProjectEditFragment();
            fragment.bindProject(project);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fr, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
    }

    /** The settings stay added, and bound to the project, under the other screen. */
    private void showOver(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentById(R.id.layout_fr))
                .add(R.id.layout_fr, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onProjectActionRequested(SharedProfile.Type type) {
        if (type == SharedProfile.Type.PROJECT_CLONE) {
            startActivity(new Intent(this, ProjectCloneActivity.class).putExtra("projectId", projectId));
        } else {
            showOver(ProjectShareFragment.newInstance(projectId, type == SharedProfile.Type.PROJECT_SHARE_PUBLIC));
        }
    }

    @Override
    public void onDeleteRequested() {
        ConfirmRemoveDialog.newInstance("delete_project", getString(R.string.alert_confirm_delete_project, project.getName()),
                R.string.action_delete).show(getSupportFragmentManager(), "delete_project");
    }

    @Override
    public void onConfirmRemove(String tag) {
        if ("delete_project".equals(tag)) {
            UserProfile.INSTANCE.removeById(projectId);
            sendServerAction(new DeleteProjectAction(projectId));
            setResult(2);
            finish();
        }
    }

    @Override
    public void onDevicesRequested() {
        startActivity(MyDevicesActivity.createIntent(this, projectId));
    }

    @Override
    public void onThemeChanged(String theme) {
        reapplyTheme();
    }

    @Override
    public void onShareTutorialRequested() {
        showOver(new ProjectShareTutorialFragment());
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        sendServerAction(new SaveProjectSettingsAction(project));
        setResult(RESULT_OK, new Intent().putExtra("projectId", projectId));
        finish();
    }
}
