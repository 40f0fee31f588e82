/*
 * Common base for home screen widget settings screens: onCreate loads the widget record by its
 * appWidgetId from the app's widget store, then calls bindViews, which subclasses extend. Leaving
 * by back or the home button goes through finishWithResult, which saves the record and returns
 * RESULT_OK with the id. The widget's title selects the theme, and on API S and above the screen
 * may open the system exact-alarm access page.
 */
package cc.zenbefen.homescreenwidget.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.mapping.WidgetInfoStorage;
import app.qrshare.WidgetEditorMapper;

import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.activity.ProxyActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.activity.NoResourcesActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

abstract class BaseWidgetSettingsActivity extends BaseActivity {

    protected ScrollView scrollView;
    protected int widgetId;
    protected WidgetInfoStorage widgetStore;
    protected WidgetInfoStorage.WidgetInfo widget;
    /** Set once the exact-alarm access screen has been opened from this screen. */
    private boolean exactAlarmAsked;

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        int bgColor = appTheme.parseColor(
                appTheme.widgetSettings.body.getBackgroundColor());

        if (scrollView != null) {
            scrollView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Until onCreate has found the widget, this returns the default theme.
     */
    @Override
    public AppTheme getAppTheme2() {
        if (widget != null) {
            return ThemeManager.getInstance()
                    .getThemeOrDefault(widget.title);
        }
        return ThemeManager.getInstance().getDefaultTheme();
    }

    /**
     * Back saves the widget and returns RESULT_OK rather than cancelling.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the widget id comes from the launching intent's extras; after
        // recreation it comes from the bundle written by onSaveInstanceState.
        boolean restore = savedInstanceState == null;
        Bundle data = restore ?
                getIntent().getExtras() : savedInstanceState;
        // Each early exit calls finish without setting a result.
        if (data == null) {
            finish();
            return;
        }

        if (!ProxyActivity.hasRequiredResources(getResources())) {
            startActivity(new Intent(this, NoResourcesActivity.class));
            finish();
            return;
        }

        setContentView(getLayoutRes());
        showBackButton();

        widgetId = data.getInt("appWidgetId");
        widgetStore = ((App) getApp()).getWidgetStore();
        // bindViews reads widget.widget, so it runs only after this lookup succeeds.
        widget = widgetStore.getById(widgetId);
        if (widget == null) {
            finish();
            return;
        }

        bindViews();

        // scrollView is assigned in bindViews, so layout_top must be in the layout for these calls
        // to work.
        scrollView.setFocusable(true);
        scrollView.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On API S and above, the system's exact-alarm access screen is opened once while the
        // access is not granted; it cannot be asked for at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !exactAlarmAsked
                && checkSelfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM) != PackageManager.PERMISSION_GRANTED) {
            // Set before starting the screen so the onResume on return does not open it again; the
            // flag is not written in onSaveInstanceState, so a recreated screen can open it once
            // more.
            exactAlarmAsked = true;
            startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same key that onCreate reads back on recreation.
        outState.putInt("appWidgetId", widgetId);
    }

    /**
     * Subclasses may override this to add extras; finishWithResult attaches whatever bundle it
     * returns.
     */
    protected Bundle createResultArgs() {
        Bundle output = new Bundle(1);
        output.putInt("appWidgetId", widgetId);
        return output;
    }

    protected void bindViews() {
        setTitle(getString(R.string.format_title_widget_settings, getString(getTitleRes())));

        ImageView coverView = findViewById(R.id.img_cover);
        int coverResId = WidgetEditorMapper.getIllustrationRes(widget.widget.getType());
        // A value of -1 from getIllustrationRes leaves the cover image unchanged.
        if (coverView != null && coverResId != -1) {
            coverView.setImageResource(coverResId);
        }

        scrollView = findViewById(R.id.layout_top);
    }

    protected void finishWithResult() {
        // The record is saved under widget.homeScreenWidgetId; subclass overrides do their own
        // steps before calling this, so the save includes their changes.
        widgetStore.save(widget.homeScreenWidgetId, widget);

        Intent result = new Intent();
        result.putExtras(createResultArgs());
        setResult(RESULT_OK, result);
        finish();
    }

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();
}
