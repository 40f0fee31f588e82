/*
 * Lets the user choose several devices of a project for a widget. createIntent packs the project,
 * the selected and disabled ids and two support flags into extras, and onCreate hands them to a
 * DevicePickerFragment. Back returns the fragment's ids under selId, which getSelectedIds reads.
 */
package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;

import app.devices.select.DevicePickerFragment;

public class SelectDevicesActivity extends BaseActivity {

    private DevicePickerFragment targetFragment;

    /**
     * Both support flags are true unless the widget type lists BLUETOOTH among the types it is not
     * supported with.
     */
    public static Intent createIntent(Context context, WidgetType widgetType,
                                      int projectId, int[] selectedIds, int[] disabledIds) {
        Intent intent = new Intent(context, SelectDevicesActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("disabled", disabledIds);
        intent.putExtra("selected", selectedIds);

        intent.putExtra("bleSup", !widgetType.getNotSupportedWithList().contains(WidgetType.BLUETOOTH));
        intent.putExtra("blSup", !widgetType.getNotSupportedWithList().contains(WidgetType.BLUETOOTH));
        return intent;
    }

    public static int[] getSelectedIds(Intent intent) {
        return intent.getIntArrayExtra("selId");
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        // A profile reload refreshes the fragment's device list.
        if (serverResponse instanceof LoadProfileResponse) {
            targetFragment.loadDevices();
        }
    }

    /**
     * Back reports RESULT_OK with the fragment's current ids, so leaving this way never returns a
     * cancel result.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("selId", targetFragment.getDeviceIds());
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_target);

        setTitle(R.string.prompt_select_devices);
        showBackButton();

        // Without extras the screen closes at once; missing support flags default to true.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        int projectId = bundle.getInt("projectId");
        int[] disabledIds = bundle.getIntArray("disabled");
        int[] selectedIds = bundle.getIntArray("selected");
        boolean bleSup = bundle.getBoolean("bleSup", true);
        boolean blSup = bundle.getBoolean("blSup", true);

        // A new fragment replaces any fragment restored after recreation, so targetFragment always
        // refers to the one on screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_fr,
                        targetFragment = DevicePickerFragment
                                .newInstance(projectId, selectedIds, disabledIds,
                                        bleSup, blSup))
                .commit();
    }

}
