/*
 * Hosts an EditDeviceFragment for the device named by the "projectId" and "deviceId" extras. Edits
 * reach the server only on back press, which sends an UpdateDeviceAction and finishes with
 * RESULT_OK. Deleting removes the device from the cached project, asks the server to delete it,
 * and finishes with result code 2. A provisioning request starts the Wi-Fi provisioning screen for
 * a result. A LoadProfileResponse rebinds the fragment to the reloaded device.
 */
package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.provisioning.activity.DefaultWiFiProvisioningActivity;

import app.devices.select.EditDeviceFragment;

public class DeviceEditActivity extends BaseActivity implements EditDeviceFragment.EditDeviceListener {

    public static Intent newIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, DeviceEditActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Both ids stay -1 if the intent lacks the extra.
     */
    private int projectId = -1;
    private int deviceId = -1;

    private EditDeviceFragment deviceFragment;

    @Override
    public void onBoardChanged(Device changedDevice, String boardType, String hardwareModel) {

    }

    @Override
    public void onProvisioningRequested(Device device) {
        Intent intent = new Intent(getBaseContext(), DefaultWiFiProvisioningActivity.class);
        // The provisioning screen receives the device id, the project id and the device token as
        // extras.
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceToken", device.getToken());
        // The screen is started for a result with request code 100.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onDeleteRequested(Device device) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            project.removeDevice(device);
            project.setUpdatedAt(System.currentTimeMillis());
        }
        sendServerAction(new DeleteDeviceAction(projectId, deviceId));

        // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
        // tell a deletion apart from a normal return.
        setResult(2);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        if (response instanceof LoadProfileResponse) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return;
            }
            // The fragment is only rebound if the reloaded project still contains this device.
            if (project.containsDevice(deviceId)) {
                Device device = project.getDevice(deviceId);
                deviceFragment.bindDevice(device, projectId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment holds no device, no update is sent, but the result is still RESULT_OK.
        Device device = deviceFragment.getDevice();
        if (device != null) {
            sendServerAction(new UpdateDeviceAction(projectId, device));
        }
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_device_edit);
        showBackButton();
        setTitle(R.string.title_my_devices);

        Intent intent = getIntent();
        // The ids are not saved in instance state because the intent, and so its extras, is kept
        // when the activity is recreated.
        projectId = intent.getIntExtra("projectId", -1);
        deviceId = intent.getIntExtra("deviceId", -1);

        // After recreation, the restored fragment is reused instead of adding a second one.
        deviceFragment = (EditDeviceFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fr);
        if (deviceFragment == null) {
            deviceFragment = EditDeviceFragment.newInstance(projectId, deviceId);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_fr, deviceFragment)
                .commit();
        }
    }
}
