/*
 * Edits one existing App, found in UserProfile by the "appId" extra, and writes each control
 * change straight into that App object. bindApp fills the views from the App, and a back-stack
 * listener re-runs it whenever the faces picker fragment is pushed or popped. Pressing back with
 * no picker open stores the picked icon, puts the App into the profile, sends UpdateAppAction and
 * returns RESULT_OK with the id; confirming removal instead returns code 2 with the id. Server
 * responses can swap in a freshly loaded copy of the App, or offer a retry snackbar when a QR
 * token assignment failed.
 */
package cc.zenbefen.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.app.UpdateAppAction;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;
import com.zenbefen.android.model.protocol.action.project.SendExportViaEmailAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleBlock;
import com.zenbefen.android.widget.block.TitleSubtitleRightIconBlock;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.color.ColorPickerLayout;
import com.zenbefen.android.widget.themed.color.OnColorChangedListener;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.google.android.material.snackbar.Snackbar;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import app.ui.picker.AppFacesFragment;

import app.util.ServerHosts;

import app.base.ConfirmRemoveDialog;

import export.adapters.IconAdapter;

import app.ui.palette.ColorPalette;

import cc.zenbefen.R;

public class AppEditActivity extends BaseActivity implements ConfirmRemoveDialog.OnResultListener, AppFacesFragment.DoneListener {

    private ThemedEditText titleEdit;
    private TextView titleText;
    private DiscreteScrollView iconPicker;
    private IconAdapter iconAdapter;
    private SwitchTextLayout themeSwitch;
    private ColorPickerLayout colorLayout;
    private TitleSubtitleRightIconBlock facesBlock;
    private TitleBlock provisioningBlock;
    private TitleBlock typeBlock;

    private App app;
    private String appId;

    /**
     * True while the faces picker opened from the project row is showing, so repeated taps on that
     * row cannot stack pickers; onDone and back clear it.
     */
    private boolean facesOpen = false;

    private CoordinatorLayout rootLayout;

    private final SwitchButton.SwitchCheckedListener themeListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
            // Checked means the light theme "ZenbefenLight", unchecked "Zenbefen". reapplyTheme picks
            // the change up because getAppTheme reads the app's theme.
            String theme = isChecked ? "ZenbefenLight" : "Zenbefen";
            app.setTheme(theme);
            reapplyTheme();
        }
    };

    /**
     * Icons are always tinted. Only with change set is the color written to the app and the
     * toolbar and status bar repainted, so bindApp passes false to avoid writing back.
     */
    private void applyColor(int color, boolean change) {
        iconAdapter.setTint(color);
        if (change) {
            app.setColor(color);
            toolbar.setBackgroundColor(color);
            applyStatusBarTheme(color, getAppTheme2());
        }
    }

    /**
     * Fills the views from app. The faces row shows a project count when there is more than one
     * project, and otherwise the app's project name, or a generic title when blank, with its
     * device count; the row and its separator are hidden when no project is found. Example: 3 ids
     * give the plural string for 3 and no subtitle.
     */
    private void bindApp(App app) {
        titleEdit.setText(app.getName());
        // Puts the cursor at the end of the name.
        titleEdit.setSelection(titleEdit.getText().length());

        iconPicker.scrollToPosition(ThemeIcons.indexOfTheme(app.getIcon()));

        // Detaching the listener while setting the switch keeps this programmatic update from
        // calling app.setTheme and reapplyTheme.
        themeSwitch.setOnCheckedChangeListener(null);
        themeSwitch.setChecked("ZenbefenLight".equals(app.getTheme()));
        themeSwitch.setOnCheckedChangeListener(themeListener);

        colorLayout.setColor(app.getColor());
        applyColor(app.getColor(), false);

        boolean multiface = app.isMultiFace();
        boolean dynamic = app.isWiFiProvisioning();

        provisioningBlock.setIcon(dynamic ? R.drawable.icn_dynamic : R.drawable.icn_static);
        provisioningBlock.setTitle(dynamic ? R.string.prompt_type_dynamic : R.string.prompt_type_static);

        typeBlock.setIcon(multiface ? R.drawable.icn_facesmulti : R.drawable.icn_faces);
        typeBlock.setTitle(multiface ? R.string.prompt_multifaces : R.string.prompt_singlefaces);

        int[] projectIds = app.getProjectIds();
        int projectsNum = projectIds.length;
        if (projectsNum > 1) {
            Resources resources = getResources();
            facesBlock.setTitle(resources.getQuantityString(R.plurals.projects, projectsNum, projectsNum));
            facesBlock.hideSubtitle();
        } else {
            Project project = UserProfile.INSTANCE.getProjectByApp(app);
            if (project != null) {
                if (TextUtils.isEmpty(project.getName())) {
                    facesBlock.setTitle(R.string.title_project);
                } else {
                    facesBlock.setTitle(project.getName());
                }
                Resources resources = facesBlock.getResources();
                int devicesNum = project.getDevices().size();
                facesBlock.setSubtitle(resources.getQuantityString(R.plurals.devices, devicesNum, devicesNum));
            } else {
                findViewById(R.id.separator_project).setVisibility(View.GONE);
                findViewById(R.id.layout_project).setVisibility(View.GONE);
            }
        }

        // The right icon matches the click handler set in onCreate: an arrow opens the picker for
        // multi-face apps, an email icon resends the export for a static single-face app, and
        // dynamic single-face apps get no icon.
        if (multiface) {
            facesBlock.setRightIcon(R.drawable.icn_arrow_move);
        } else {
            if (dynamic) {
                facesBlock.hideRightIcon();
            } else {
                facesBlock.setRightIcon(R.drawable.icn_email_token);
            }
        }
    }

    /**
     * Keeps the project id and WiFi name from the failed response, so a retry sends the same
     * AssignTokenAction.
     */
    private final class AssignTokenClickListener implements View.OnClickListener {

        private final int projectId;
        private final String wifiName;

        AssignTokenClickListener(int projectId, String wifiName) {
            this.projectId = projectId;
            this.wifiName = wifiName;
        }

        @Override
        public void onClick(View view) {
            sendServerAction(new AssignTokenAction(projectId, wifiName));
        }
    }

    /**
     * Shown indefinitely so the retry stays available until the user acts.
     */
    private void showQrFailed(int projectId, String wifiName) {
        Snackbar snackbar = Snackbar.make(rootLayout, R.string.prompt_app_face_qr_failed, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.action_try_again, new AssignTokenClickListener(projectId, wifiName));
        snackbar.show();
    }

    /**
     * A picker left under the same tag is removed in the same transaction, so only one is
     * attached. The new one is added over layout_top rather than replacing it. Its back-stack
     * entry lets back and onDone close it, which also fires backStackListener.
     */
    private void showFacesSelect() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("faces_select");
        if (prev != null) {
            ft.remove(prev);
        }

        AppFacesFragment fragment = AppFacesFragment.newInstance(app);
        // The picker slides up on entry; both pop animations are "stay".
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.stay, R.anim.stay);
        ft.add(R.id.layout_top, fragment, "faces_select");
        ft.addToBackStack("faces_select");
        ft.commit();
    }

    /**
     * An empty field shows the hint text and, because the name is read back from titleText, stores
     * that hint as the app name. Example: clearing the field saves the hint string, not an empty
     * name.
     */
    private void updateAppName(String name) {
        if (TextUtils.isEmpty(name)) {
            titleText.setText(getString(R.string.hint_app_name));
        } else {
            titleText.setText(name);
        }
        app.setName(titleText.getText().toString());
    }

    /**
     * Rebuilds the views from app on every back-stack change. The icon position is read first and
     * restored afterwards, because the app's icon is only updated on leaving, so bindApp alone
     * would scroll back to the stored icon and drop an unsaved pick.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (app != null) {
                int iconPosition = iconPicker.getCurrentItem();
                bindApp(app);
                iconPicker.scrollToPosition(iconPosition);
                ThemeManager.getInstance().applyApp(app);
            }
        }
    };

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme theme = getAppTheme2();
        int backgroundColor = theme.parseColor(theme.widgetSettings.body.getBackgroundColor());
        rootLayout.setBackgroundColor(backgroundColor);

        // Dark mode is on only for the theme named exactly "Zenbefen"; "ZenbefenLight" and every
        // other name turn it off.
        iconAdapter.setDarkMode("Zenbefen".equals(theme.getName()));

        TextView help = (TextView) findViewById(R.id.info_icon);
        ThemedTextView.applyStyle(help, theme, theme.getTextStyle(theme.export.getMessageTextStyle()));

        ThemedTextView.applyStyle(titleText, theme, theme.getTextStyle(theme.export.getAppNameLargeTextStyle()));
    }

    /**
     * While an app is held, the theme follows the app's theme name and color, so switch and color
     * picker changes show on reapplyTheme. Before the app is loaded, and after onDestroy, the base
     * theme is used.
     */
    @Override
    public AppTheme getAppTheme2() {
        if (app != null) {
            return ThemeManager.getInstance().getThemeWithColor(app.getTheme(), app.getColor());
        }
        return super.getAppTheme2();
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // After a profile reload the server's copy replaces app, but the locally edited name,
        // color and theme are copied onto it first so unsaved edits survive. An id missing from
        // the new profile leaves the current app in place.
        if (response instanceof LoadProfileResponse) {
            App serverApp = UserProfile.INSTANCE.getAppById(appId);
            if (serverApp != null) {
                if (app != null) {
                    serverApp.setName(app.getName());
                    serverApp.setColor(app.getColor());
                    serverApp.setTheme(app.getTheme());
                }
                app = serverApp;
            }
        } else if (response.getActionId() == 39) {
            int projectId = response.getProjectId();
            String wifiName = response.getBody();
            if (projectId != -1 && !TextUtils.isEmpty(wifiName)) {
                showQrFailed(projectId, wifiName);
            }
        }
    }

    /**
     * Only the "remove" dialog tag counts; the activity ends with code 2 and the id, and no remove
     * action is sent from here.
     */
    @Override
    public void onDialogResult(String tag) {
        if ("remove".equals(tag)) {
            Intent res = new Intent();
            res.putExtra("appId", appId);
            setResult(2, res);
            finish();
        }
    }

    /**
     * Called by the picker when it is finished; clears the open flag and pops the picker's entry.
     */
    @Override
    public void onDone() {
        facesOpen = false;
        getSupportFragmentManager().popBackStack();
    }

    /**
     * With the picker showing, back closes only the picker. Otherwise the edits are committed: the
     * icon name for the current picker position is stored, the app is added to the profile and
     * sent with UpdateAppAction, and RESULT_OK with the id is returned.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0 && fragmentManager.findFragmentByTag("faces_select") != null) {
            facesOpen = false;
            fragmentManager.popBackStack();
        } else {
            app.setIcon(ThemeIcons.getThemeName(iconPicker.getCurrentItem()));
            UserProfile.INSTANCE.add(app);
            sendServerAction(new UpdateAppAction(app));

            Intent res = new Intent();
            res.putExtra("appId", appId);
            setResult(Activity.RESULT_OK, res);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_app_edit);

        showBackButton();

        rootLayout = (CoordinatorLayout) findViewById(R.id.layout_top);
        titleEdit = (ThemedEditText) findViewById(R.id.edit_title);
        titleText = (TextView) findViewById(R.id.text_title);
        // Every keystroke updates the large title and the app's name through updateAppName.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAppName(s.toString());
            }
        });

        iconPicker = (DiscreteScrollView) findViewById(R.id.recycler_icons);
        iconPicker.setSlideOnFling(true);
        iconPicker.setItemTransformer(
                                new com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder()
                                        .setMinScale(0.8f)
                                        .build()
        );
        iconAdapter = new IconAdapter();
        iconPicker.setAdapter(iconAdapter);

        themeSwitch = (SwitchTextLayout) findViewById(R.id.switch_theme);
        themeSwitch.setPromptRight(R.string.prompt_light);
        themeSwitch.setPromptLeft(R.string.prompt_dark);
        themeSwitch.setOnCheckedChangeListener(themeListener);

        colorLayout = (ColorPickerLayout) findViewById(R.id.color_layout);
        // Each color pick goes straight into the app and repaints the toolbar and status bar.
        colorLayout.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, int tag) {
                applyColor(color, true);
            }
        });

        facesBlock = (TitleSubtitleRightIconBlock) findViewById(R.id.block_faces);
        // Multi-face apps open the picker; otherwise the export is emailed for the first project
        // with a confirmation snackbar, and nothing happens without ids. This path does not set
        // facesOpen.
        facesBlock.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isMultiFace()) {
                    showFacesSelect();
                } else {
                    int[] projectIds = app.getProjectIds();
                    if (projectIds.length > 0) {
                        sendServerAction(new SendExportViaEmailAction(projectIds[0], app.getId()));
                        Snackbar.make(rootLayout, getString(R.string.prompt_app_face_qr_sent), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        provisioningBlock = (TitleBlock) findViewById(R.id.block_provisioning);
        typeBlock = (TitleBlock) findViewById(R.id.block_type);

        IconButton delete = (IconButton) findViewById(R.id.button_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier confirmation dialog is removed in the same transaction before the
                // new one shows. The removal warning message is used only when ServerHosts reports
                // the account server as an export server.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (prev != null) {
                    ft.remove(prev);
                }

                ConfirmRemoveDialog dialog;
                String server = getApp().getAccount().server;
                if (ServerHosts.isExportServer(server)) {
                    dialog = ConfirmRemoveDialog.newInstanceWithMessage("remove", getString(R.string.alert_app_removal));
                } else {
                    dialog = ConfirmRemoveDialog.newInstance("remove");
                }
                dialog.show(ft, "confirm_remove_dialog");
            }
        });

        // The palette comes from the default theme, not from the app's theme.
        ThemeManager manager = ThemeManager.getInstance();
        AppTheme theme = manager.getDefaultTheme();
        ColorPalette palette = new ColorPalette(theme, theme.projectSettings.getPalette());
        colorLayout.setPalette(palette);

        // Ignored before the app is loaded and while the picker is already open.
        findViewById(R.id.layout_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app == null) {
                    return;
                }
                if (app.isMultiFace() && !facesOpen) {
                    facesOpen = true;
                    showFacesSelect();
                }
            }
        });

        // Saved state wins over launch extras when reading appId. A missing id or app ends the
        // activity at once, and the back-stack listener is registered only when the app is found.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
        }
        this.app = UserProfile.INSTANCE.getAppById(appId);
        if (app == null) {
            finish();
        } else {
            bindApp(app);
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    /**
     * Clearing app makes the null checks in backStackListener, the project row handler and
     * getAppTheme2 treat it as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        this.app = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is kept; on recreation the app is looked up in the profile again.
        outState.putString("appId", appId);
    }

}
