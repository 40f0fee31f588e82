/*
 * A variant of the default Wi-Fi provisioning screen used for export previews. It keeps four
 * export strings across activity recreation and logs a preview-provisioning analytics event on
 * create. It opens its own help screen and appends an export-specific prompt to some error
 * messages. When the board check returns 7, it adopts the project's first device so provisioning
 * can continue.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.provisioning.activity.DefaultWiFiProvisioningActivity;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;

public class ExportWiFiProvisioningActivity extends DefaultWiFiProvisioningActivity {

    //state
    private String exportEmail;
    private String exportAppName;
    private String exportAppTheme;
    private String exportAppIcon;

    @Override
    protected int checkBoardInfo(BoardInfo boardInfo) {
        // The parent's result is returned unchanged unless the code 7 recovery below applies, so 0
        // and every other code pass straight through.
        int code = super.checkBoardInfo(boardInfo);

        // on code 7 the first device of the project is reused and the check is treated as passed
        if (code == 7) {
            Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
            // The recovery needs both a known project and at least one device; if either is
            // missing, code stays 7 and is returned as is.
            if (project != null && project.getDevices().size() > 0) {
                Device device = project.getDevices().get(0);
                setDeviceId(device.getId());
                setDeviceToken(device.getToken());
                // The stored connect time for this project and device is refreshed from the
                // device's own connect time value.
                getDeviceStore().updateConnectTime(getProjectId(), device.getId(), device.getConnectTime());
                code = 0;
            }
        }

        return code;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // savedState is null on a fresh start, so the four export fields stay null then; on
        // recreation they are read back under the same keys that onSaveInstanceState writes.
        if (savedState != null) {
            exportEmail = savedState.getString("email");
            exportAppName = savedState.getString("appName");
            exportAppTheme = savedState.getString("appTheme");
            exportAppIcon = savedState.getString("appIcon");
        }

        ((AppAnalytics) getApp().analytics).logPreviewProvisioning(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // These keys must match the ones read in onCreate, or the values are lost on recreation.
        state.putString("email", exportEmail);
        state.putString("appName", exportAppName);
        state.putString("appTheme", exportAppTheme);
        state.putString("appIcon", exportAppIcon);
    }

    @Override
    protected void openHelp() {
        // The help screen receives the read-more string as its title extra.
        Intent intent = new Intent(this, ExportHelpActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.action_read_more));
        startActivity(intent);
    }

    @Override
    protected void showError(int errorType,
            int titleStringId, int messageStringId, boolean critical) {

        // Error types 6 to 12 add the verify-failed prompt, types 2, 13 and 14 add the
        // online-failed prompt, and type 1 adds the connect-failed prompt, each on a new line
        // below the message; for example, type 9 shows the message with the verify prompt under
        // it.
        switch (errorType) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                showErrorDialog(getString(titleStringId), getString(messageStringId)
                        + "\n" + getString(R.string.prompt_export_verify_failed), critical);
                break;
            }
            case 2:
            case 13:
            case 14: {
                showErrorDialog(getString(titleStringId), getString(messageStringId)
                        + "\n" + getString(R.string.prompt_export_online_failed), critical);
                break;
            }
            case 1: {
                showErrorDialog(getString(titleStringId), getString(messageStringId)
                        + "\n" + getString(R.string.prompt_export_connect_failed), critical);
                break;
            }
            default: {
                // Any other type, such as 0 or 3, goes to the parent's handling with no added
                // prompt.
                super.showError(errorType, titleStringId, messageStringId, critical);
                break;
            }
        }
    }
}
