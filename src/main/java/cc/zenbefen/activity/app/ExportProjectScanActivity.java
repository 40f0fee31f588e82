/*
 * Scans a QR code to link an exported app to one of the user's projects. The scanned token is kept
 * and sent as a GetProjectByTokenAction. The returned project's parent id is matched to the app's
 * own project in UserProfile, and that project's id is stored under "ex_app_prj_<appId>" for
 * ExportProjectActivity. A non-empty token is then assigned with AssignTokenAction, and the
 * response with action id 45 finishes with RESULT_OK; an empty token finishes at once.
 */
package cc.zenbefen.activity.app;

import android.os.Bundle;
import android.text.TextUtils;

import cc.zenbefen.R;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;
import com.zenbefen.android.model.protocol.action.project.GetProjectByTokenAction;
import com.zenbefen.android.model.protocol.response.GetProjectByTokenResponse;
import com.google.android.material.snackbar.Snackbar;

import dashboard.ProjectScanBaseActivity;

public class ExportProjectScanActivity extends ProjectScanBaseActivity {

    /**
     * Read from saved state or the launch extras. Used for the title, the project lookup and the
     * preferences key.
     */
    private String appId;
    private String token;

    @Override
    protected void finishWithResult(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        if (serverResponse instanceof GetProjectByTokenResponse) {
            Project project = ((GetProjectByTokenResponse) serverResponse).getObjectBody();
            // An unknown or foreign code shows a snackbar and leaves the screen open for another
            // scan.
            if (project == null) {
                Snackbar.make(findViewById(R.id.layout_fr), R.string.error_qr_not_valid, Snackbar.LENGTH_LONG)
                        .show();
                return;
            }

            UserProfile userProfile = UserProfile.INSTANCE;
            // Maps the scanned project to this app's own copy through the shared parent id.
            Project appProject = userProfile.getAppProjectByParentId(appId, project.getParentId());
            if (appProject == null) {
                Snackbar.make(findViewById(R.id.layout_fr), R.string.error_qr_not_valid, Snackbar.LENGTH_LONG)
                        .show();
                return;
            }

            int projectId = appProject.getId();
            getApp().getPreferences()
                    .edit()
                    .putInt(String.format("ex_app_prj_%s", appId), projectId)
                    .apply();

            if (!TextUtils.isEmpty(token)) {
                sendServerAction(new AssignTokenAction(projectId, token));
            } else {
                finishWithResult(true);
            }
        } else {
            // Any other response is matched by action id alone: 45 finishes with success, and 39
            // requests the devices of the project named in the response.
            short actionId = serverResponse.getActionId();
            if (actionId == 45) {
                finishWithResult(true);
            } else
            if (actionId == 39) {
                sendServerAction(new GetDevicesAction(serverResponse.getProjectId()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In the ACTION_SHOW_QR mode that ExportProjectActivity starts, back cancels with
        // RESULT_CANCELED, so the caller does not reload the project id.
        if ("cc.zenbefen.appexport.activity.ACTION_SHOW_QR".equals(getIntent().getAction())) {
            finishWithResult(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("cc.zenbefen.appexport.activity.ACTION_SHOW_QR".equals(getIntent().getAction())) {
            showQrMode();
        }

        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
        }

        App app = UserProfile.INSTANCE.getAppById(appId);
        if (app != null) {
            setTitle(app.getName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("appId", appId);
    }

    @Override
    protected void onTokenScanned(String token) {
        // Stored before the request is sent, so the response handler can assign it afterwards.
        this.token = token;
        sendServerAction(new GetProjectByTokenAction(token));
    }
}
