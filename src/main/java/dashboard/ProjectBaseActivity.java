package dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseProjectActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import java.util.Collections;
import java.util.List;

/**
 * Dashboard of an exported app: the project always runs (no edit mode), and devices are added
 * with Wi-Fi provisioning or by scanning their QR code. The subclass reads its ids in
 * restoreState, calls setupContentView from onCreate, and says where provisioning and scanning
 * go. The project is loaded once the screen is created; without it the screen closes. A
 * launching intent with "deviceId" (and "deviceToken") opens provisioning for that device.
 */
public abstract class ProjectBaseActivity extends BaseProjectActivity {

    /** Provisioning screens; the subclass starts them with this code. */
    private static final int REQ_PROVISIONING = 100;
    private static final int REQ_QR_PROVISIONING = 102;

    protected abstract void openFirstDeviceProvisioning();

    protected abstract void openDeviceProvisioning(Device device);

    protected abstract void openProvisioningWithToken(int deviceId, String token);

    protected abstract void openDeviceProvisioningWithToken(int deviceId, String token);

    /** Checks the camera permission, then opens the scanner that picks the project. */
    protected abstract void requestCameraPermission();

    protected abstract Intent createProjectQrIntent(boolean startWithScanningMode);

    protected abstract boolean isMultiFaceMode();

    protected abstract boolean isWiFiProvisioningEnabled();

    /** Reads the ids from the saved state or the launching intent. */
    protected void restoreState(Bundle savedInstanceState) {
    }

    /** Runs before the subclass sets up its views. */
    protected void onPrepareContent() {
    }

    /**
     * With the permission granted, opens the QR scanner that adds a device.
     */
    protected void onCameraPermissionResult(boolean granted) {
        if (granted) {
            startActivityForResult(createProjectQrIntent(true), REQ_QR_PROVISIONING);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        onPrepareContent();
    }

    protected void setupContentView() {
        setContentView(R.layout.act_export_project);
        setCoordinatorLayout((CoordinatorLayout) findViewById(R.id.layout_coordinator));
        DashboardLayout dashboardLayout = (DashboardLayout) findViewById(R.id.layout_dashboard);
        dashboardLayout.setDragEnabled(false);
        setupDashboard(dashboardLayout);

        findViewById(R.id.action_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
    }

    public void setupDashboard(DashboardLayout dashboardLayout) {
        setDashboardLayout(dashboardLayout);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadProject(savedInstanceState);
        if (savedInstanceState == null) {
            openIntentProvisioning(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openIntentProvisioning(intent);
    }

    private void openIntentProvisioning(Intent intent) {
        int deviceId = intent.getIntExtra("deviceId", -1);
        if (deviceId == -1 || project == null) {
            return;
        }
        String token = intent.getStringExtra("deviceToken");
        if (token != null) {
            if ("com.zenbefen.android.provisioning.ACTION_DEVICE_SELECT".equals(intent.getAction())) {
                openDeviceProvisioningWithToken(deviceId, token);
            } else {
                openProvisioningWithToken(deviceId, token);
            }
        } else {
            Device device = project.getDevice(deviceId);
            if (device != null) {
                openDeviceProvisioning(device);
            }
        }
    }

    /**
     * Wi-Fi provisioning of the project's device when the app offers it and there is one; the QR
     * scanner otherwise.
     */
    private void addDevice() {
        if (isWiFiProvisioningEnabled() && project != null && !project.getDevices().isEmpty()) {
            openFirstDeviceProvisioning();
        } else {
            onCameraPermissionResult(true);
        }
    }

    protected void loadProject(Bundle savedInstanceState) {
        Project found = UserProfile.INSTANCE.getProjectById(projectId);
        if (found != null) {
            applyProject(found);
        } else {
            onProjectMissing();
        }
    }

    /**
     * Shows the project with id projectId, when there is one.
     */
    protected void loadProjectId() {
        Project found = UserProfile.INSTANCE.getProjectById(projectId);
        if (found != null) {
            applyProject(found);
        }
    }

    /**
     * Shows the project and runs it.
     */
    protected void applyProject(Project project) {
        setProject(project);
        invalidateOptionsMenu();
        activateProject(!project.isActive());
    }

    /** Project choice: the project QR scanner, behind the camera permission. */
    protected void openProjectSelection() {
        requestCameraPermission();
    }

    protected void finishWithoutProject() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The project is gone from the profile. */
    protected void onProjectMissing() {
        finishWithoutProject();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        if (serverResponse instanceof LoadProfileResponse && serverResponse.isSuccess()
                && project != null && UserProfile.INSTANCE.getProjectById(projectId) == null) {
            onProjectMissing();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQ_PROVISIONING || requestCode == REQ_QR_PROVISIONING) && resultCode == RESULT_OK) {
            sendServerAction(new GetDevicesAction(projectId));
        }
    }

    @Override
    protected boolean isTabsEnabled() {
        return true;
    }

    @Override
    protected List<WidgetType> getExtraWidgetTypes() {
        return Collections.emptyList();
    }

    @Override
    protected void onWidgetClicked(Widget widget) {
    }

    @Override
    protected void onProjectChanged(Project project) {
    }

    @Override
    protected void onProjectActivated(Project project) {
        activateProject(false);
    }

    @Override
    protected void onProjectDeactivated(Project project) {
        deactivateProject(false);
    }
}
