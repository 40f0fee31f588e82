/*
 * Hosts a device-and-tag list fragment for one project, whose id comes from the "projectId" extra
 * and defaults to -1 when absent. Fragment callbacks open the create and edit screens for devices
 * and tags with request codes 100 to 103 and a slide-from-right animation. Their results, the
 * profile loads and some server actions for this project make the fragment reload the project. A
 * successful device creation sets a flag that onVisible checks, showing the token-sent dialog
 * unless the "tokenSent" preference is true.
 */
package cc.zenbefen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;
import cc.zenbefen.fragment.device.DevicesAndTagsListFragment;

import app.dialogs.TokenSentDialog2;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;

public class MyDevicesActivity extends BaseActivity implements DevicesAndTagsListFragment.DeviceTagListener {

    /**
     * Writes the same "projectId" key that onCreate reads.
     */
    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, MyDevicesActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    private DevicesAndTagsListFragment devicesFragment;

    private int projectId;
    /**
     * Set only by a RESULT_OK for request 100 and cleared on the next onVisible.
     */
    private boolean tokenCheckPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devices);

        initToolbar();
        setTitle(R.string.title_my_devices);

        projectId = getIntent().getIntExtra("projectId", -1);

        // The fragment is declared in the layout, so it can be looked up right after
        // setContentView. It is told the project on every onCreate.
        devicesFragment = (DevicesAndTagsListFragment) getSupportFragmentManager().findFragmentById(R.id.fr_devices_and_tags);
        devicesFragment.loadProject(projectId);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // after a device was created, tell the user once that the token was sent
        if (tokenCheckPending) {
            // A missing preference counts as false and shows the dialog. The flag is cleared
            // either way, so each device creation is checked only once.
            if (!getApp().getPreferences().getBoolean("tokenSent", false)) {
                TokenSentDialog2.newInstance().show(getSupportFragmentManager(), "token_sent");
            }
            tokenCheckPending = false;
        }
    }

    @Override
    public void onAddDevice() {
        Intent newCreateDevice = DeviceCreateActivity.newIntent(this, projectId);
        startActivityForResult(newCreateDevice, 100);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onDeviceClick(Device device) {
        Intent newIntent = DeviceEditActivity.newIntent(this, projectId, device.getId());
        startActivityForResult(newIntent, 101);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onAddTag() {
        Intent newCreateTag = TagCreateActivity.createIntent(this, projectId);
        startActivityForResult(newCreateTag, 102);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onTagClick(Tag tag) {
        Intent intent = TagEditActivity.newIntent(this, projectId, tag.getId());
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        // A profile load always reloads. Other responses reload only when they belong to this
        // project and carry one of the four listed action ids.
        if (serverResponse instanceof LoadProfileResponse) {
            devicesFragment.reloadProject();
        } else {
            if (serverResponse.getProjectId() == projectId) {
                short actionId = serverResponse.getActionId();
                if (actionId == 45
                        || actionId == 42
                        || actionId == 43
                        || actionId == 44) {
                    devicesFragment.reloadProject();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Device and tag creation (100, 102) reload only on RESULT_OK. Edits (101, 103) reload on
        // any result. The device screens also reapply the theme.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                devicesFragment.reloadProject();
                reapplyTheme();
                tokenCheckPending = true;
            }
        } else if (requestCode == 101) {
            devicesFragment.reloadProject();
            reapplyTheme();
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                devicesFragment.reloadProject();
            }
        } else if (requestCode == 103) {
            devicesFragment.reloadProject();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly with the reverse slide, mirroring the animation used when a child
        // screen is opened.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
