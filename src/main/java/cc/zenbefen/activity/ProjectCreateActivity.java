/*
 * Handles project creation started from a fragment declared in the layout. When the fragment hands
 * over a project, it is kept in a field. If application data is not loaded yet, a snackbar is
 * shown instead of sending anything. Otherwise createProject assigns an id and timestamps and
 * sends CreateProjectAction. A successful response for action 21 sends two follow-up actions, adds
 * the project to the profile and returns its id with RESULT_OK. A failure rebinds the project to
 * the fragment and shows the error. The screen's theme comes from the fragment's chosen theme.
 */
package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.R;
import cc.zenbefen.fragment.project.ProjectCreateFragment;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import app.resources.ZenbefenApplication;
import app.ui.picker.PositionTextListener;
import app.util.BleErrorMessages;

public final class ProjectCreateActivity extends BaseActivity
        implements ConfirmRemoveDialog.DismissListener, ConfirmRemoveDialog.CancelListener,
        ProjectCreateFragment.ProjectCreateCallback, PositionTextListener {

    /**
     * getAppTheme2 reads this fragment's theme, so the field must be set before a theme is
     * requested.
     */
    private ProjectCreateFragment createFragment;
    /**
     * Pending project. It stays set after a failed response, so a later successful login creates
     * it again.
     */
    private Project project;

    @Override
    public AppTheme getAppTheme2() {
        // Resolves the fragment's current theme through getThemeOrDefault.
        return ThemeManager.getInstance().getThemeOrDefault(createFragment.getTheme());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-up entry pairs with the slide-down exit used by back and by a successful
        // creation.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);

        setContentView(R.layout.act_project_create);
        setTitle(R.string.title_project_create);

        initToolbar();

        createFragment = (ProjectCreateFragment) getSupportFragmentManager().findFragmentById(R.id.fr_create_project);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through onBackPressed, so it gets the same exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        short actionId = serverResponse.getActionId();
        if (serverResponse instanceof LoginResponse) {
            // a project requested while logging in is created once the login succeeds
            if (serverResponse.isSuccess()) {
                if (project != null) {
                    createProject();
                }
            } else {
                if (project != null) {
                    createFragment.bindProject(project);
                    createFragment.showSnackbar(BleErrorMessages.getMessage(this, serverResponse));
                }
            }
        } else if (actionId == 21) {
            // Responses for action 21 are ignored when no project is pending.
            if (project != null) {
                if (serverResponse.isSuccess()) {
                    int projectId = project.getId();

                    // Both actions use the id assigned in createProject and are sent before the
                    // screen finishes.
                    sendServerAction(SendEmailAction.newEmailDeviceTokenAction(projectId, 0));
                    sendServerAction(new GetDevicesAction(projectId));

                    // The project joins the profile only after the server confirms, so a failed
                    // attempt leaves the profile unchanged.
                    UserProfile.INSTANCE.add(project);

                    Intent data = new Intent();
                    data.putExtra("projectId", projectId);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_down);
                } else {
                    createFragment.bindProject(project);
                    createFragment.showSnackbar(BleErrorMessages.getMessage(this, serverResponse));
                }
            }
        }
    }

    @Override
    public void onCreateProject(Project project) {
        // A null project is ignored and leaves any pending project as it was.
        if (project == null) {
            return;
        }

        this.project = project;

        ZenbefenApplication app = (ZenbefenApplication) getApplication();
        if (!app.isDataLoaded()) {
            createFragment.showSnackbar(getString(R.string.inform_loading));
            return;
        }

        createProject();
    }

    private void createProject() {
        // Each call reassigns the id from the profile's generator, so a retry after login
        // overwrites the id set by an earlier call.
        int projectId = UserProfile.INSTANCE.generateProjectId();
        project.setId(projectId);

        // Created and updated times share one timestamp, so a new project starts with equal
        // values.
        long time = System.currentTimeMillis();
        project.setCreatedAt(time);
        project.setUpdatedAt(time);

        CreateProjectAction createProjectAction = new CreateProjectAction(project);
        sendServerAction(createProjectAction);
    }

    @Override
    public void onDialogDismissed(String tag) {
        // Only the "create_error" dialog ends the screen, with RESULT_CANCELED whether it was
        // dismissed or cancelled.
        if ("create_error".equals(tag)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDialogCancelled(String tag) {
        if ("create_error".equals(tag)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPositionText(int position, String text) {
        // Any picker change reapplies the theme, which getAppTheme2 resolves from the fragment's
        // current choice.
        reapplyTheme();
    }
}
