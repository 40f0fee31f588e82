/*
 * Lets the user choose a single target id for a widget in a project. The two factories pack the
 * project, the current selection and flags for tag groups, selectors and the two Bluetooth kinds,
 * and onCreate hands them to a DeviceListFragment. The chosen id comes back under selId, which
 * getSelectedId reads.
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

import app.devices.select.DeviceListFragment;

public class SelectTargetActivity extends BaseActivity {

    private DeviceListFragment targetFragment;

    /**
     * The tag-group flag follows the widget type. Each Bluetooth flag is true unless that
     * Bluetooth type lists this widget type as unsupported.
     */
    public static Intent createIntent(Context context, WidgetType widgetType, int projectId, int selectedId) {
        Intent intent = new Intent(context, SelectTargetActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("selId", selectedId);

        intent.putExtra("tagGup", widgetType.isTagSelectionSupported());
        intent.putExtra("selSup", widgetType.isSelectorSelectionSupported());
        intent.putExtra("bleSup", !WidgetType.BLUETOOTH.getNotSupportedWithList().contains(widgetType));
        intent.putExtra("blSup", !WidgetType.BLUETOOTH_SERIAL.getNotSupportedWithList().contains(widgetType));
        return intent;
    }

    /**
     * Same as createIntent, except that the caller decides whether tag groups are shown.
     */
    public static Intent createIntentWithTagGroup(Context context, WidgetType widgetType, int projectId, int selectedId, boolean showTagGroup) {
        Intent intent = new Intent(context, SelectTargetActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("selId", selectedId);

        intent.putExtra("tagGup", showTagGroup);
        intent.putExtra("selSup", widgetType.isSelectorSelectionSupported());
        intent.putExtra("bleSup", !WidgetType.BLUETOOTH.getNotSupportedWithList().contains(widgetType));
        intent.putExtra("blSup", !WidgetType.BLUETOOTH_SERIAL.getNotSupportedWithList().contains(widgetType));
        return intent;
    }

    /**
     * Returns -1 when the result carries no selId.
     */
    public static int getSelectedId(Intent intent) {
        return intent.getIntExtra("selId", -1);
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        if (serverResponse instanceof LoadProfileResponse) {
            targetFragment.loadDevices();
        }
    }

    /**
     * Back returns the fragment's current selection with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("selId", targetFragment.getSelectedId());
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_target);

        setTitle(R.string.title_select_target);
        showBackButton();

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            finish();
            return;
        }

        int projectId = bundle.getInt("projectId");
        // A missing selId reads as 0 here. Tag groups default to off and the other flags to on.
        int selectedId = bundle.getInt("selId");
        boolean tagGup = bundle.getBoolean("tagGup", false);
        boolean selSup = bundle.getBoolean("selSup", true);
        boolean bleSup = bundle.getBoolean("bleSup", true);
        boolean blSup = bundle.getBoolean("blSup", true);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_fr,
                        targetFragment = DeviceListFragment
                                .newInstance(projectId, selectedId, tagGup, selSup, bleSup, blSup))
                .commit();

        //set default result
        Intent result = new Intent();
        // The result is set up front so that finishing by any path other than onBackPressed still
        // returns RESULT_OK with the original selection.
        result.putExtra("selId", selectedId);
        setResult(Activity.RESULT_OK, result);
    }

}
