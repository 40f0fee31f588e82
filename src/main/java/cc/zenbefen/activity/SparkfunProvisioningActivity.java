/*
 * Runs a multi-screen wizard that puts a board on a Wi-Fi network, with the current screen held in
 * the integer step and shown by showStep. The screens are 0 thanks, 1 how-to plus Wi-Fi scan, 2
 * device pick, 3 device check, 4 device found, 5 network and password, 6 to 9 connecting phases,
 * 10 success and -1 error. Steps change on Continue clicks, on server responses and on superclass
 * hooks such as onAdvanceStep, onWifiConnectFailed, onWifiWaitTimeout and onSetupSucceeded. A
 * launch from createIntent ("recom") reuses an existing project's device token. Otherwise a sample
 * project is created on the server, its devices are fetched and then device connection starts. The
 * shared ThemeManager is switched to "SparkFun" while the wizard runs, and both paths here that
 * finish the activity switch it back to the saved themeName.
 */
package cc.zenbefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.qrshare.SampleProjectFactory;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseProvisioningActivity;
import com.zenbefen.android.fragment.wifi.ScanResultsDialog;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;
import com.zenbefen.android.model.protocol.action.project.DeleteProjectAction;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.CommisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.utils.LinkUtils;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.List;

import app.resources.ZenbefenApplication;

public class SparkfunProvisioningActivity extends BaseProvisioningActivity
        implements ScanResultsDialog.OnResultSelectedListener {

    /**
     * Views from act_sparkfun_provisioning, bound in onCreate; contentScroll's children are
     * replaced on every showStep, while the two buttons and the cover are only restyled and
     * relabelled.
     */
    private ImageView coverImage;
    private ThemedButton continueButton;
    private TextView cancelButton;
    private ScrollView contentScroll;
    private LinearLayout topLayout;

    /**
     * Current screen, from -1 (error) to 10 (success); the phase checks below and the Continue
     * handler branch on these exact numbers, so renumbering a step means changing them all.
     */
    private int step;
    // step shown before the current one
    private int previousStep = -1;
    /**
     * True for launches from createIntent: the flow starts at step 1, reuses the project named in
     * the intent and never creates or deletes a project.
     */
    private boolean recommended = false;

    /**
     * Theme that was active before this activity switched to SparkFun; it is saved across
     * recreation and put back when the activity finishes.
     */
    private String themeName;

    @Override
    public void onBackPressed() {
        // Passes force=true, so Back leaves at once even during a connecting step, where Cancel
        // would first show the error screen; at step 10 it still finishes with a result.
        exitSetup(true);
    }

    @Override
    protected void onRetryRequested() {
        // Retrying reopens the scan list with the value that is being chosen: the network SSID on
        // the credentials screen, otherwise the device SSID; device mode (phase1) applies only on
        // step 2.
        String ssid = deviceSsid;
        if (step == 5) {
            ssid = networkSsid;
        }

        openScanResults(ssid, step == 2);
    }

    @Override
    public void onDeviceSelected(String name) {
        setSelectedName(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The name must be read before setCurrentTheme overwrites the current theme.
        themeName = ThemeManager.getInstance().getCurrentAppTheme().getName();
        ThemeManager.getInstance().setCurrentTheme("SparkFun");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sparkfun_provisioning);
        showBackButton();

        coverImage = findViewById(R.id.img_cover);
        continueButton = findViewById(R.id.action_continue);
        cancelButton = findViewById(R.id.action_cancel);
        contentScroll = findViewById(R.id.layout_content);
        topLayout = findViewById(R.id.layout_top);

        continueButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);

        // Saved state wins over intent extras. On recreation the earlier instance has already
        // switched the shared theme to SparkFun, so the name read above may not be the original
        // one, and the saved one is used.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        } else {
            themeName = savedInstanceState.getString("theme");
        }

        if (bundle != null) {
            recommended = bundle.getBoolean("recom", false);
            // Default start: 1 when recommended (skips the thanks screen), else 0. For example,
            // createIntent sets recom=true but no step, so the wizard opens on the how-to screen.
            step = bundle.getInt("step", recommended ? 1 : 0);
            previousStep = bundle.getInt("stepPrev", -1);
        } else {
            step = 0;
            previousStep = -1;
        }

        // showStep records the step being left, so it is handed the restored previous step.
        int currentStep = step;
        step = previousStep;
        showStep(currentStep);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        short actionId = response.getActionId();
        if (response instanceof GetDevicesResponse) {
            // Only a device list for this wizard's project, arriving while the device-check screen
            // is up, is acted on; a late reply after cancel or error is ignored.
            if (response.getProjectId() == projectId && step == 3) {
                if (response.isSuccess()) {
                    // The project is looked up again because it may have been removed locally
                    // while the request was in flight; a missing project ends in the error screen
                    // and a delete.
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project == null) {
                        onSetupFailed();
                    } else {
                        //saving token
                        token = project.getDevice(deviceId).getToken();
                        project.getDevice(deviceId).setToken(token);

                        connectToDevice();
                    }
                } else {
                    onSetupFailed();
                }
            }
        } else {
            // Responses with action id 21 are handled only for this project and only in the
            // non-recommended flow. On success the project's devices are requested, and that reply
            // continues the flow above. On failure the local project is dropped and the error
            // screen shown.
            if (actionId == 21) {
                if (response.getProjectId() == projectId && recommended == false) {
                    if (response.isSuccess()) {
                        sendServerAction(new GetDevicesAction(projectId));
                    } else {
                        UserProfile.INSTANCE.removeById(projectId);
                        projectId = -1;
                        showStep(-1);
                    }
                }
            }
        }
    }

    @Override
    protected void onSetupSucceeded() {
        showStep(10);
    }

    @Override
    protected void showScanResults(String prevValue, boolean phase1) {
        // Any list already on screen is removed in the same transaction, so repeated retries never
        // stack two dialogs under the "scan_results" tag.
        FragmentManager am = getSupportFragmentManager();
        Fragment prev = am.findFragmentByTag("scan_results");
        FragmentTransaction ft = am.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        ScanResultsDialog newFragment = ScanResultsDialog.newInstance(prevValue,
                phase1 ? R.string.action_choose_device : R.string.action_choose_device_network, phase1);
        newFragment.show(ft, "scan_results");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("step", step);
        outState.putInt("stepPrev", previousStep);
        outState.putBoolean("recom", recommended);
        outState.putString("theme", themeName);
    }

    private void deleteCurrentProject() {
        // Only projects this wizard created are deleted, so a recommended launch never removes the
        // user's existing project. Resetting projectId to -1 makes a second call do nothing; for
        // example, a cancel after an error sends one delete, not two.
        if (projectId != -1 && recommended == false) {
            UserProfile.INSTANCE.removeById(projectId);
            sendServerAction(new DeleteProjectAction(projectId));
            projectId = -1;
        }
    }

    @Override
    protected void onSetupError(String step, String errMessage) {
        // The error screen is shown before the delete so that showStep still records the failing
        // step in previousStep, which picks the error cover image.
        showStep(-1);
        deleteCurrentProject();
    }

    protected void onSetupFailed() {
        showStep(-1);
        deleteCurrentProject();
    }

    private void showStep(int step) {
        // The step being left is kept for the error screen's image choice and is saved with the
        // instance state.
        previousStep = this.step;
        this.step = step;
        contentScroll.removeAllViews();
        // Both buttons are made visible again because some steps hide one of them; each case then
        // hides what it does not need.
        continueButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        AppTheme appTheme = getAppTheme2();
        CommisioningStyle style = appTheme.comissioning;

        switch (step) {
            case 0: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_thanks, contentScroll, true);
                setTitle(R.string.title_sparkfun_thanks);

                ThemedTextView.applyStyle((TextView) contentScroll.findViewById(R.id.title),
                        appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));

                View text1 = contentScroll.findViewById(R.id.text);
                View text2 = contentScroll.findViewById(R.id.text2);
                TextStyle textStyle = appTheme.getTextStyle(style.getSubtitleTextStyle());

                ThemedTextView.applyStyle((TextView) text1, appTheme, textStyle);
                ThemedTextView.applyStyle((TextView) text2, appTheme, textStyle);
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));

                // The battery icons take the subtitle colour. mutate() gives each drawable its own
                // state, so the tint does not spread to other users of the same resource.
                int color = appTheme.parseColor(textStyle.getColor());
                ((ImageView) contentScroll.findViewById(R.id.battery_power)).getDrawable().mutate().setColorFilter(
                        color, PorterDuff.Mode.SRC_ATOP);
                contentScroll.findViewById(R.id.battery_state).getBackground().mutate().setColorFilter(
                        color, PorterDuff.Mode.SRC_ATOP);
                continueButton.setText(R.string.action_setup_new_device);
                cancelButton.setText(R.string.action_notnow);

                coverImage.setImageResource(R.drawable.logo_sparkfun);
            }
            break;
            case 1: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_howto, contentScroll, true);
                setTitle(R.string.title_sparkfun_howto);

                View text = contentScroll.findViewById(R.id.text);
                ThemedTextView.applyStyle((TextView) text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));

                continueButton.setText(R.string.action_continue);
                cancelButton.setText(R.string.action_cancel);

                coverImage.setImageResource(R.drawable.img_comissioning_step1);

                // Scanning starts here so that results are already in the scanner when step 2
                // preselects a device.
                startWifiScan();
            }
            break;
            case 2: {
                setTitle(R.string.title_sparkfun_device_choose);
                contentScroll.addView(getLayoutInflater().inflate(R.layout.l_sparkfun_device_choose, contentScroll, false));

                final WifiManager manager = wifiManager;
                // Device scanning needs Wi-Fi on; this also covers arriving from
                // onPermissionsGranted, which skips the enable done in the Continue handler.
                if (manager.isWifiEnabled() == false) {
                    manager.setWifiEnabled(true);
                }

                PickerButton pickerButton = contentScroll.findViewById(R.id.action_choose_device);

                View text = contentScroll.findViewById(R.id.text);
                ThemedTextView.applyStyle((TextView) text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));

                pickerButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openScanResults(deviceSsid, true);
                    }
                });

                continueButton.setText(R.string.action_continue);
                cancelButton.setText(R.string.action_cancel);
                // Continue stays disabled until setSelectedName receives a non-null device SSID,
                // either from the preselection below or from the dialog.
                continueButton.setEnabled(false);

                // Preselects the first result whose SSID matches the earlier device choice or
                // whose formatted SSID is "ZenbefenMe". With an empty list nothing is preselected and
                // the user must pick.
                List<ScanResult> list = getApp().getWifiScanner().getScanResults();
                // For example, with two results where formatSsid turns the second one's SSID into
                // "ZenbefenMe", that result is chosen and the loop stops.
                if (!list.isEmpty()) {
                    for (ScanResult scanResult : list) {
                        String ssid = BaseProvisioningActivity.formatSsid(scanResult.SSID);
                        if (TextUtils.equals(scanResult.SSID, deviceSsid)
                                || TextUtils.equals(ssid, "ZenbefenMe")) {
                            setSelectedName(scanResult.SSID);
                            break;
                        }
                    }
                }

                coverImage.setImageResource(R.drawable.img_comissioning_step2);
            }
            break;
            case 3: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_device_connecting, contentScroll, true);
                setTitle(R.string.title_sparkfun_wifi_connecting);

                TextView textTitle = contentScroll.findViewById(R.id.title);
                ThemedTextView.applyStyle(textTitle, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
                View text = contentScroll.findViewById(R.id.text);
                ThemedTextView.applyStyle((TextView) text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelWaitTextStyle()));
                textTitle.setText(getString(R.string.prompt_sparkfun_device_connecting, BaseProvisioningActivity.formatSsid(deviceSsid)));
                // This screen has no Continue; it leaves through onAdvanceStep (to 4), a
                // device-list failure or Cancel, which shows the error screen.
                continueButton.setVisibility(View.GONE);
                cancelButton.setText(R.string.action_cancel);

                coverImage.setImageResource(R.drawable.img_comissioning_step2);
            }
            break;
            case 4: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_device_connected, contentScroll, true);
                setTitle(R.string.title_sparkfun_success);

                TextView textTitle = contentScroll.findViewById(R.id.title);
                ThemedTextView.applyStyle(textTitle, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));
                textTitle.setText(getString(R.string.prompt_sparkfun_device_connected, BaseProvisioningActivity.formatSsid(deviceSsid)));
                continueButton.setText(R.string.action_continue);
                cancelButton.setText(R.string.action_cancel);

                coverImage.setImageResource(R.drawable.img_comissioning_step2);
            }
            break;
            case 5: {
                setTitle(R.string.title_sparkfun_wifi_connect);
                contentScroll.addView(getLayoutInflater().inflate(R.layout.l_sparkfun_wifi_connect, contentScroll, false));

                // Refreshes the Wi-Fi state, which supplies the currentSsid read below.
                refreshWifiState();

                PickerButton pickerButton = contentScroll.findViewById(R.id.action_choose_wifi);

                View text = contentScroll.findViewById(R.id.text);
                ThemedTextView.applyStyle((TextView) text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));

                pickerButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openScanResults(networkSsid, false);
                    }
                });

                // Label precedence: a network already chosen, then the phone's current network
                // unless Android reports the "<unknown ssid>" placeholder; otherwise the layout's
                // own text stays.
                if (networkSsid != null) {
                    pickerButton.setText(BaseProvisioningActivity.formatSsid(networkSsid));
                } else if (currentSsid != null
                        && !"<unknown ssid>".equals(currentSsid)) {
                    pickerButton.setText(BaseProvisioningActivity.formatSsid(currentSsid));
                }

                continueButton.setText(R.string.action_continue);
                cancelButton.setText(R.string.action_cancel);

                coverImage.setImageResource(R.drawable.img_comissioning_step3);
            }
            break;
            case 6:
            case 7:
            case 8:
            // These four steps share one screen and differ only in the action they start. 6
            // connects to the device, onAdvanceStep then moves it to 7, which sends the password;
            // a failed join goes to 8 and a wait timeout to 9.
            case 9: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_wifi_connecting, contentScroll, true);
                setTitle(R.string.title_sparkfun_wifi_connecting);

                TextView textTitle = contentScroll.findViewById(R.id.title);
                textTitle.setText(getString(R.string.prompt_sparkfun_network_connecting, networkSsid));
                ThemedTextView.applyStyle(textTitle, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
                View text = contentScroll.findViewById(R.id.text);
                ThemedTextView.applyStyle((TextView) text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelWaitTextStyle()));
                continueButton.setVisibility(View.GONE);
                cancelButton.setText(R.string.action_cancel);

                coverImage.setImageResource(R.drawable.img_comissioning_step4);

                if (step == 6) {
                    connectToDevice();
                } else if (step == 7) {
                    sendCredentials(networkPassword);
                } else if (step == 8) {
                    connectToNetwork();
                } else {
                    checkDeviceOnline();
                }
            }
            break;
            case 10: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_wifi_connected, contentScroll, true);
                setTitle(R.string.title_sparkfun_success);

                // The app's analytics is told the outcome once per entry into the success or error
                // screen.
                final cc.zenbefen.AppAnalytics delegate = (cc.zenbefen.AppAnalytics) getApp().analytics;
                delegate.onProvisioningFinished(true);

                View textTitle = contentScroll.findViewById(R.id.title);
                ThemedTextView.applyStyle((TextView) textTitle, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
                TextView text = contentScroll.findViewById(R.id.text);
                // Applies link handling to the text; the movement method is what makes those links
                // respond to taps.
                LinkUtils.applyLinks(text, 1);
                text.setMovementMethod(LinkMovementMethod.getInstance());
                ThemedTextView.applyStyle(text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));
                continueButton.setText(R.string.action_done);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift on the final screen.
                cancelButton.setVisibility(View.INVISIBLE);

                coverImage.setImageResource(R.drawable.img_comissioning_step5);

                // Both end states stop Wi-Fi monitoring and restore the phone's network, so
                // neither leaves the phone joined to the device.
                stopWifiMonitoring();
                restoreNetwork();
            }
            break;
            case -1: {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.l_sparkfun_error, contentScroll, true);
                setTitle(R.string.title_sparkfun_wifi_connecting);

                final cc.zenbefen.AppAnalytics delegate = (cc.zenbefen.AppAnalytics) getApp().analytics;
                delegate.onProvisioningFinished(false);

                TextView textTitle = contentScroll.findViewById(R.id.title);
                ThemedTextView.applyStyle(textTitle, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
                View subtitle = contentScroll.findViewById(R.id.subtitle);
                ThemedTextView.applyStyle((TextView) subtitle, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                TextView text = contentScroll.findViewById(R.id.text);
                LinkUtils.applyLinks(text, 1);
                text.setMovementMethod(LinkMovementMethod.getInstance());
                ThemedTextView.applyStyle(text, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
                ThemedTextView.applyStyle(cancelButton, appTheme, appTheme.getTextStyle(style.getCancelDefaultTextStyle()));

                continueButton.setText(R.string.action_start_over);
                cancelButton.setText(R.string.action_cancel);

                // picture of the step where the error occurred
                if (previousStep == 3) {
                    // For example, failing during the device check (previous step 3) shows the
                    // step-2 picture; failing at 6 to 9, or on arrival at step 2 with the device
                    // gone, shows the step-4 one.
                    coverImage.setImageResource(R.drawable.img_comissioning_step2);
                } else {
                    coverImage.setImageResource(R.drawable.img_comissioning_step4);
                }

                stopWifiMonitoring();
                restoreNetwork();
            }
            break;
        }
    }

    @Override
    public AppTheme getAppTheme2() {
        // Always the SparkFun theme, whatever theme the shared manager currently holds.
        return ThemeManager.getInstance().getThemeOrDefault("SparkFun");
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme theme = getAppTheme2();

        // The top area takes the theme's body background colour so that it matches the rest of the
        // window.
        int windowBackGroundColor = theme.parseColor(
                theme.widgetSettings.body.getBackgroundColor());
        topLayout.setBackgroundColor(windowBackGroundColor);
    }

    @Override
    protected void onWifiWaitTimeout() {
        showStep(9);
    }

    @Override
    protected void onAdvanceStep() {
        if (step == 3) {
            showStep(4);
        } else if (step == 6) {
            showStep(7);
        }
    }

    @Override
    protected void onWifiConnectFailed() {
        showStep(8);
    }

    @Override
    protected boolean isCheckingStep() {
        // These four overrides report which phase is on screen: 3 and 6 are checking, 7 joining, 8
        // failed and 9 timed out.
        return step == 3 || step == 6;
    }

    @Override
    protected boolean isWifiJoinStep() {
        return step == 7;
    }

    @Override
    protected boolean isWifiFailedStep() {
        return step == 8;
    }

    @Override
    protected boolean isWifiTimeoutStep() {
        return step == 9;
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Permissions are requested only from step 1, so a grant moves on to step 2 only if the
        // wizard is still there.
        if (step == 1) {
            showStep(step + 1);
        }
    }

    @Override
    protected void finishWithResult() {
        // The earlier theme must be restored before finishing because ThemeManager is shared
        // beyond this activity.
        ThemeManager.getInstance().setCurrentTheme(themeName);
        Intent intent = new Intent();
        // Returns the current projectId, which is -1 if the project was deleted during the run.
        intent.putExtra("projectId", projectId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancelSetup() {
        exitSetup(false);
    }

    private void exitSetup(boolean force) {
        // Three outcomes. At step 10 it finishes with a result. A Cancel (force=false) during a
        // connecting step, such as step 7, shows the error screen, deletes the project and stays
        // open. Any other case, including Back at step 7, stops monitoring, deletes, restores the
        // theme and finishes as cancelled.
        if (step == 10) {
            finishWithResult();
        } else if (!force && isConnectingStep()) {
            showStep(-1);
            deleteCurrentProject();
        } else {
            stopWifiMonitoring();
            deleteCurrentProject();

            ThemeManager.getInstance().setCurrentTheme(themeName);

            // just go back to the previous activity
            setResult(RESULT_CANCELED);
            finish();
            if (recommended) {
                // The slide-out animation is used only for recommended launches.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }

    private boolean isConnectingStep() {
        // Steps 4 and 5 are left out because they wait for user input, so Cancel there leaves the
        // activity instead of showing the error screen.
        return step == 3
                || step == 6 || step == 7 || step == 8 || step == 9;
    }

    private void onContinueClicked() {
        switch (step) {
            case -1: {
                // Start over goes to the how-to screen (1), skipping the thanks screen; a demo
                // project from the failed run has already been deleted and projectId reset.
                showStep(1);
            }
            break;
            case 0: {
                // Permissions are requested at step 1, so the thanks screen always advances.
                showStep(step + 1);
            }
            break;
            case 1: {
                // When permissions are missing the step stays at 1; onPermissionsGranted advances
                // once they are granted.
                if (needsPermissions()) {
                    askPermissions();
                } else {
                    if (wifiManager.isWifiEnabled() == false) {
                        wifiManager.setWifiEnabled(true);
                    }

                    showStep(step + 1);
                }
            }//scan
            break;
            case 2: {
                // Guard for a device name that has been cleared, even though Continue was enabled
                // by an earlier choice.
                if (TextUtils.isEmpty(deviceSsid)) {
                    showAlertDialogById(R.string.alert_select_device);
                    return;
                }

                // A recommended launch needs the project and device from the intent. If either has
                // been removed, the error screen is shown; otherwise the stored token is used and
                // connection starts right away, with no server round trip.
                if (recommended) {
                    Project project = UserProfile.INSTANCE.getProjectById(projectId);
                    if (project == null || !project.containsDevice(deviceId)) {
                        //removed device
                        showStep(-1);
                        return;
                    }

                    token = project.getDevice(deviceId).getToken();
                    showStep(3);

                    connectToDevice();
                } else {
                    // A null sample project goes straight to the error screen. Otherwise the
                    // project is added locally and the screen switched to step 3 before the
                    // request is sent, so the reply finds step 3 and is acted on.
                    Project project = createDemoProject();
                    if (project == null) {
                        showStep(-1);
                        return;
                    }

                    UserProfile.INSTANCE.add(project);
                    showStep(3);

                    // creating project
                    sendServerAction(new CreateProjectAction(project));
                }
            }//check network
            break;
            case 3: {
                // noop
            }//check finished
            break;
            case 4: {
                showStep(step + 1);
            }//enter WiFi creds
            break;
            case 5: {
                // The password is stored before the SSID check, so it survives the alert when no
                // network has been chosen.
                String pass = ((EditText) contentScroll.findViewById(R.id.edit_password)).getText().toString();
                networkPassword = pass;

                if (TextUtils.isEmpty(networkSsid)) {
                    showAlertDialogById(R.string.alert_select_wifi);
                    return;
                }

                //check current ssid
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String ssid = wifiInfo.getSSID();
                    // contains is used because getSSID can return the name in quotes. For example,
                    // "\"Dev1\"" contains Dev1, so a phone already on the device's access point
                    // skips to step 7 and sends the credentials; otherwise step 6 connects to the
                    // device first.
                    if (ssid != null && ssid.contains(deviceSsid)) {
                        showStep(7);
                    } else {
                        showStep(6);
                    }
                } else {
                    showStep(6);
                }
            }//wifi check
            break;
            case 6:
            case 7:
            case 8:
            // Continue is hidden on these screens, so nothing happens here.
            case 9: {
            }
            break;
            case 10: {
                finishWithResult();
            }
            break;
        }
    }

    private final OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view other than Continue that uses this listener (here only the cancel text)
            // is treated as Cancel.
            if (v.getId() == R.id.action_continue) {
                onContinueClicked();
            } else {
                cancelSetup();
            }
        }
    };

    /**
     * Launch for an existing project and device: with "recom" set and no step extra, onCreate
     * starts at step 1, and that project is never deleted.
     */
    public static Intent createIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, SparkfunProvisioningActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recom", true);
        return intent;
    }

    private void setSelectedName(String selectedName) {
        // On the credentials screen the choice is a network; on any other step it is the device.
        // findViewById can return null when the current layout has no such picker, hence the null
        // checks.
        if (step == 5) {
            ThemedButton pickerButton = (ThemedButton) findViewById(R.id.action_choose_wifi);
            // A null network clears the label but keeps the previous networkSsid.
            if (selectedName == null) {
                if (pickerButton != null) {
                    pickerButton.setText("");
                }
            } else {
                networkSsid = selectedName;
                if (pickerButton != null) {
                    pickerButton.setText(BaseProvisioningActivity.formatSsid(networkSsid));
                }
            }
        } else {
            deviceSsid = selectedName;
            ThemedButton pickerButton = (ThemedButton) findViewById(R.id.action_choose_device);
            if (deviceSsid != null) {
                if (pickerButton != null) {
                    pickerButton.setText(BaseProvisioningActivity.formatSsid(deviceSsid));
                }
                // Only a non-null device enables Continue; a null one resets the label and leaves
                // the button as it was.
                continueButton.setEnabled(true);
            } else {
                if (pickerButton != null) {
                    pickerButton.setText(R.string.action_choose_device);
                }
            }
        }
    }

    private Project createDemoProject() {
        // projectId is set only when the factory returns a project; on null the caller shows the
        // error screen and projectId keeps its old value.
        Project project = SampleProjectFactory.createSampleProject();
        if (project != null) {
            projectId = project.getId();
        }
        return project;
    }
}
