/*
 * Hosts a CreateDeviceFragment for adding a device to the project named by the "projectId" extra.
 * onCreate takes the project's next device id, keeps it in saved state, and passes both ids to the
 * fragment. When the fragment reports a created device, the device is added to the cached project
 * in UserProfile, an update and a token email are sent to the server, and the activity finishes
 * with RESULT_OK. A back press instead removes that id from the cached project and asks the server
 * to delete the fragment's device. A LoadProfileResponse rebinds the fragment to the reloaded
 * device.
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
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;

import app.devices.select.CreateDeviceFragment;

public class DeviceCreateActivity extends BaseActivity implements CreateDeviceFragment.DeviceCreateListener {

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, int projectId) {
        Intent intent = new Intent(context, DeviceCreateActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    private int projectId;
    /**
     * -1 means no device id has been chosen yet.
     */
    private int deviceId = -1;

    private CreateDeviceFragment deviceFragment;

    @Override
    public void onDeviceCreated(Device device) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // If the project is not in the cached profile, nothing is sent and the activity stays
        // open.
        if (project == null) {
            return;
        }
        project.addDevice(device);
        // The timestamp comes from the local clock, not from the server.
        project.setUpdatedAt(System.currentTimeMillis());

        // This local variable shadows the field but holds the same value, because the project was
        // looked up by that id.
        int projectId = project.getId();
        sendServerAction(new UpdateDeviceAction(projectId, device));

        // The token email action is queued after the device update, so the server handles the
        // device before mailing its token.
        sendServerAction(SendEmailAction.newEmailDeviceTokenAction(projectId, device.getId()));

        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        // The base class handles the response first. This method then only acts on a profile
        // reload.
        super.onServerResponse(response);
        if (response instanceof LoadProfileResponse) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return;
            }
            // After a reload, the fragment is given the device instance from the new profile, but
            // only if the reserved id is in it.
            if (project.containsDevice(deviceId)) {
                Device device = project.getDevice(deviceId);
                deviceFragment.bindDevice(device, projectId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // The local removal runs whether or not a server delete is sent below.
            project.removeDeviceById(deviceId);
            project.setUpdatedAt(System.currentTimeMillis());
        }

        // A delete is only sent when the fragment holds a device.
        Device device = deviceFragment.getDevice();
        if (device != null) {
            sendServerAction(new DeleteDeviceAction(projectId, device.getId()));
        }

        // No setResult call happens here, so the caller receives the default RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_device_create);
        showBackButton();
        setTitle(R.string.title_my_devices);

        projectId = getIntent().getIntExtra("projectId", -1);
        // A saved id takes priority over a fresh one. For example, if the project hands out id 5,
        // then after a rotation 5 is read back here and getNextDeviceId is not called again.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId", -1);
        }
        // The id stays -1 if the project is not found.
        if (deviceId == -1) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                deviceId = project.getNextDeviceId();
            }
        }

        // After recreation, the fragment manager restores the existing fragment. It is only
        // created when absent, which avoids adding a second copy.
        deviceFragment = (CreateDeviceFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fr);
        if (deviceFragment == null) {
            deviceFragment = CreateDeviceFragment.newInstance(projectId, deviceId);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_fr, deviceFragment)
                .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the id that onCreate reads back on recreation.
        outState.putInt("deviceId", deviceId);
    }

}
