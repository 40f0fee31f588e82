/*
 * Runs a step-by-step wizard that builds a new App by swapping fragments in the content area
 * through the ExportHostListener callbacks, each step pushing a back-stack entry named after its
 * fragment class. onBack opens the theme step, onSaveApp the faces step, onSelectionChanged the
 * provisioning step and onExportToggle the preload step, while name, theme, color, icon, project
 * selection and provisioning type collect in this activity's fields. onBackPressed reads the top
 * entry's name to pick which earlier step to restore. The activity ends with result code 2 plus
 * the app id when onAppLoaded runs, with 3 or 4 through setBusy, and with 3 when backing out of
 * the preload step.
 */
package cc.zenbefen.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.action.project.SendExportViaEmailAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.google.android.material.snackbar.Snackbar;

import app.export.ExportHostListener;
import app.export.ExportPreloadFragment;
import app.export.ExportProvisioningFragment;
import app.export.ExportStartFragment;
import app.export.FacesExportFragment;
import app.export.ThemeExportFragment;

import app.util.ZenbefenModelUtils;

import cc.zenbefen.AppAnalytics;
import cc.zenbefen.R;

public class AppCreateActivity extends BaseActivity implements ExportHostListener {

    /**
     * Back-stack names equal the fragments' simple class names; onBackPressed compares the top
     * entry against these, and onCreate names the start entry the same way as this one.
     */
    private static final String startFragmentTag = ExportStartFragment.class.getSimpleName();
    private static final String makeAppFragmentTag = ExportPreloadFragment.class.getSimpleName();
    private static final String projectFragmentTag = FacesExportFragment.class.getSimpleName();
    private static final String provisionFragmentTag = ExportProvisioningFragment.class.getSimpleName();
    private static final String appFragmentTag = ThemeExportFragment.class.getSimpleName();

    /**
     * Selected toolbar color; onCreate sets it to the theme's primary color, and onColorChanged
     * and onSaveApp replace it later.
     */
    private int color;
    private String appName;
    private String themeName = "Zenbefen";
    /**
     * Either "STATIC" or "DYNAMIC". onExportToggle sets it, and onSelectionChanged forces it back
     * to "STATIC" when a selected project needs static provisioning.
     */
    private String provisionType = "STATIC";
    private String icon = ThemeIcons.getThemeName(0);
    private boolean multiFace;
    private int[] projectIds = new int[0];
    /**
     * Read from saved state or the launch extras; when neither exists it stays false, so onCreate
     * skips the start step and opens the theme step directly.
     */
    private boolean showStart;

    /**
     * Keeps the color so later steps and applyToolbarTheme reuse it, then repaints toolbar and
     * status bar at once.
     */
    @Override
    public void onColorChanged(int color) {
        this.color = color;
        toolbar.setBackgroundColor(color);
        applyStatusBarTheme(color, getAppTheme2());
    }

    /**
     * Stores the theme name and reapplies it; getAppTheme2 resolves the new name, so the toolbar
     * and status bar pick up the new theme.
     */
    @Override
    public void onThemeChanged(String theme) {
        this.themeName = theme;
        reapplyTheme();

        AppTheme appTheme = getAppTheme2();
        toolbar.applyTheme(appTheme);
        // Set after applyTheme so the chosen color is the last background written to the toolbar.
        toolbar.setBackgroundColor(color);

        applyStatusBarTheme(color, appTheme);
    }

    /**
     * Requests the export email for every project of a multi-face app, or only for the first
     * project of a single-face app without WiFi provisioning; a single-face WiFi app sends none.
     * The single-face path expects at least one project id. Example: a multi-face app with ids {4,
     * 9} sends two actions, for 4 and for 9. Then it logs the preview, returns code 2 with the app
     * id and closes.
     */
    @Override
    public void onAppLoaded(App app) {
        int[] projectIds = app.getProjectIds();
        String appId = app.getId();
        if (app.isMultiFace()) {
            for (int projectId : projectIds) {
                sendServerAction(new SendExportViaEmailAction(projectId, appId));
            }
        } else if (!app.isWiFiProvisioning()) {
            int projectId = projectIds[0];
            sendServerAction(new SendExportViaEmailAction( projectId, appId));
        }
        ((AppAnalytics) getApp().analytics).logPreviewCreated(app.isMultiFace(), app.isWiFiProvisioning());

        Intent data = new Intent();
        data.putExtra("appId", appId);
        setResult(2, data);
        finish();
    }

    /**
     * Base styling runs first, then the selected color is painted, so each step change keeps the
     * chosen background.
     */
    @Override
    protected void applyToolbarTheme() {
        super.applyToolbarTheme();
        toolbar.setBackgroundColor(color);
    }

    /**
     * Resolves the current theme from themeName; every toolbar and status-bar repaint in this
     * activity goes through it.
     */
    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getThemeOrDefault(themeName);
    }

    /**
     * Stores the theme step's choices and opens the faces step with the previous selection, so
     * moving forward again keeps the ticked projects.
     */
    @Override
    public void onSaveApp(String name, String theme, int color, String icon) {
        this.appName = name;
        this.themeName = theme;
        this.color = color;
        this.icon = icon;

        FragmentManager fragmentManager = getSupportFragmentManager();

        FacesExportFragment fragment = new FacesExportFragment();

        fragment.setTheme(theme, color);
        fragment.setSelection(projectIds, multiFace);
        fragmentManager.beginTransaction()
            .replace(R.id.layout_content, fragment, projectFragmentTag)
            .addToBackStack(projectFragmentTag)
            .commit();

        setTitle(R.string.title_export_project);

        applyToolbarTheme();
    }

    /**
     * provisionType is updated on every toggle, but only a save builds the App from the collected
     * fields and moves on to the preload step.
     */
    @Override
    public void onExportToggle(boolean isStatic, boolean save) {
        this.provisionType = isStatic ? "STATIC" : "DYNAMIC";

        if (!save) {
            return;
        }

        App app = new App();
        app.setName(appName);
        app.setTheme(themeName);
        app.setColor(color);
        app.setMultiFace(multiFace);
        app.setProvisionType(provisionType);
        app.setIcon(icon);

        // Becomes true when any selected project has a device connected over BLE or classic
        // Bluetooth; ids not found in the profile are skipped.
        boolean isPrototyping = false;
        for (int projectId : projectIds) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                if (project.containsDeviceWithAnyConnection(ConnectionType.BLE, ConnectionType.BLUETOOTH)) {
                    isPrototyping = true;
                }
            }
        }

        // Shown with an indefinite length, so the notice stays on screen until it is dismissed.
        if (isPrototyping) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_content),
                    R.string.inform_prototyping_bl, Snackbar.LENGTH_INDEFINITE);
            ThemeUtils.applySnackbarStyle(snackbar);
            snackbar.show();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        ExportPreloadFragment fragment = new ExportPreloadFragment();
        fragment.setup(app, projectIds);
        fragmentManager.beginTransaction()
                .replace(R.id.layout_content, fragment, makeAppFragmentTag)
                .addToBackStack(makeAppFragmentTag)
                .commit();

        setTitle(R.string.title_export_make_app);

        applyToolbarTheme();
    }

    /**
     * Stores the selection on every change; only when toExportProvision is set does it go on to
     * the provisioning step.
     */
    @Override
    public void onSelectionChanged(int[] selectedProjectIds, boolean multiFaceMode, boolean toExportProvision) {
        this.projectIds = selectedProjectIds;
        this.multiFace = multiFaceMode;

        if (!toExportProvision) {
            return;
        }

        // Stays true unless a selected project found in the profile reports
        // needsStaticProvisioning. The loop stops at the first such project, and an empty
        // selection keeps it true.
        boolean dynamicProvisioningSupported = true;
        for (int projectId : selectedProjectIds) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null && ZenbefenModelUtils.needsStaticProvisioning(project)) {
                dynamicProvisioningSupported = false;
                break;
            }
        }

        // selection is locked, the provisioning type falls back to static
        if (!dynamicProvisioningSupported) {
            provisionType = "STATIC";
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        ExportProvisioningFragment fragment = new ExportProvisioningFragment();
        fragment.setThemeAndColor(themeName, color);
        fragment.setSelectionEnabled(dynamicProvisioningSupported);
        // The fragment opens on the stored type, which is static whenever the selection forced it.
        fragment.setStatic("STATIC".equals(provisionType));
        fragmentManager.beginTransaction()
                .replace(R.id.layout_content, fragment, provisionFragmentTag)
                .addToBackStack(provisionFragmentTag)
                .commit();

        setTitle(R.string.title_export_provisioning);

        applyToolbarTheme();
    }

    /**
     * Opens the theme step with the current theme name; onCreate also calls it when the start step
     * is skipped.
     */
    @Override
    public void onBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        ThemeExportFragment fragment = new ThemeExportFragment();
        fragment.setThemeName(themeName);
        fragmentManager.beginTransaction()
                .replace(R.id.layout_content, fragment, appFragmentTag)
                .addToBackStack(appFragmentTag)
                .commit();

        setTitle(R.string.title_export_app);
    }

    /**
     * Steps back according to the top entry's name. Example: with start, theme, faces and
     * provisioning on the stack, the top is the provisioning entry, so the faces title returns,
     * the existing faces fragment gets the stored selection, and the entry is popped. With one
     * entry or none the activity just closes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 1) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            String tag = entry.getName();

            // Leaving the preload step ends the wizard with result code 3 instead of returning to
            // the provisioning step.
            if (makeAppFragmentTag.equals(tag)) {
                setResult(3);
                finish();
            } else if (provisionFragmentTag.equals(tag)) {
                setTitle(R.string.title_export_project);
                Fragment fragment = fragmentManager.findFragmentByTag(projectFragmentTag);
                if (fragment instanceof FacesExportFragment) {
                    ((FacesExportFragment) fragment).setSelection(projectIds, multiFace);
                }
                fragmentManager.popBackStack();
            } else if (projectFragmentTag.equals(tag)) {
                setTitle(R.string.title_export_app);
                Fragment fragment = fragmentManager.findFragmentByTag(appFragmentTag);
                if (fragment instanceof ThemeExportFragment) {
                    ((ThemeExportFragment) fragment).setThemeName(themeName);
                    ((ThemeExportFragment) fragment).setPrimaryColor(color);
                }
                // Re-runs the color callback so the toolbar and status bar match the theme step
                // again.
                onColorChanged(color);
                fragmentManager.popBackStack();
            //return to start
            } else {
                setTitle(R.string.app_name);
                fragmentManager.popBackStack();
                reapplyTheme();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export_app_create);

        // On recreation the fragment manager restores the steps itself, so new fragments are added
        // only on a fresh start; there the launch extras are read in place of saved state.
        boolean restored = savedInstanceState != null;
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        showBackButton();
        toolbar.inflateMenu(R.menu.export);
        if (savedInstanceState != null) {
            // Defaults to true when a bundle exists but lacks the key.
            showStart = savedInstanceState.getBoolean("showStart", true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (!restored && showStart) {
            ExportStartFragment fragment = new ExportStartFragment();
            fragment.setThemeName(themeName);
            fragmentManager.beginTransaction()
                    .replace(R.id.layout_content, fragment)
                    .addToBackStack(ExportStartFragment.class.getSimpleName())
                    .commit();

            setTitle(R.string.app_name);
        } else if (!restored) {
            onBack();
        }

        // The starting color is the primary color of the theme named by themeName.
        color = getAppTheme2().getPrimaryColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The help page gets the current theme name and color; the home arrow takes the same path
        // as the back button.
        if (itemId == R.id.action_help) {
            WebViewActivity.start(this, getString(R.string.url_help), themeName, color);
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only showStart is kept across recreation; the other wizard fields are not saved here.
        outState.putBoolean("showStart", showStart);
    }

    /**
     * Ends the wizard: a true argument returns code 4, false returns code 3.
     */
    @Override
    public void setBusy(boolean failed) {
        setResult(failed ? 4 : 3);
        finish();
    }

}
