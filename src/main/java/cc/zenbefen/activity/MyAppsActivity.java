/*
 * Shows the user's apps in a four-column grid fed from UserProfile.INSTANCE. It falls back to the
 * saved list when the profile has no apps yet and replaces the whole list on each
 * LoadProfileResponse. Tapping an app applies that app's theme and starts AppActivity with request
 * 109, and the create tile starts AppCreateActivity with request 108. onActivityResult updates the
 * adapter for each result and restores the "Zenbefen" theme after any 109 result. An "id" launch
 * extra opens the matching app on the first onResume.
 */
package cc.zenbefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.preview.AppPreviewAdapter;

import cc.zenbefen.R;
import cc.zenbefen.activity.app.AppActivity;
import cc.zenbefen.activity.app.AppCreateActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class MyAppsActivity extends BaseActivity implements AppPreviewAdapter.AppClickListener {

    private AppPreviewAdapter appsAdapter;
    /**
     * App id from the launch intent. It is cleared on the first onResume whether or not a matching
     * app exists, so it opens at most once.
     */
    private String pendingAppId;

    @Override
    protected boolean shouldConnectService() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_apps);

        initToolbar();
        toolbar.setNavigationIcon(R.drawable.icn_navbar_home);

        pendingAppId = getIntent().getStringExtra("id");

        RecyclerView gridView = (RecyclerView) findViewById(R.id.grid);
        // Four columns, and every position spans one column, so each app tile takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        gridView.setLayoutManager(layoutManager);

        appsAdapter = new AppPreviewAdapter();
        appsAdapter.setListener(this);

        // fall back to the saved list when the profile is not loaded yet
        List<App> apps = UserProfile.INSTANCE.getApps();
        // The saved list is used only when the profile list is empty and there is saved state. A
        // missing saved list becomes an empty list rather than null.
        if (apps.isEmpty() && savedInstanceState != null) {
            apps = savedInstanceState.getParcelableArrayList("apps");
            if (apps == null) {
                apps = new ArrayList<>();
            }
        }

        appsAdapter.setApps(apps);
        gridView.setAdapter(appsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the adapter from calling back into this destroyed activity.
        appsAdapter.setListener(null);
        appsAdapter.clearApps();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saved list is what onCreate reads back when the profile has no apps yet.
        outState.putParcelableArrayList("apps", appsAdapter.getApps());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAppId != null) {
            List<App> apps = UserProfile.INSTANCE.getApps();
            // The search runs over the profile's apps, not the adapter's. When nothing matches, no
            // app is opened.
            for (App app : apps) {
                if (TextUtils.equals(app.getId(), pendingAppId)) {
                    onAppClick(app);
                    break;
                }
            }
            pendingAppId = null;
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        if (serverResponse instanceof LoadProfileResponse) {
            // Any profile load replaces the whole grid with the profile's current apps.
            appsAdapter.setApps(UserProfile.INSTANCE.getApps());
        }
    }

    @Override
    public void onCreateClick() {
        startActivityForResult(new Intent(this, AppCreateActivity.class), 108);
    }

    @Override
    public void onAppClick(App app) {
        // The app's theme is applied before AppActivity starts; the result for request 109
        // switches back to "Zenbefen".
        ThemeManager.getInstance().applyApp(app);
        Intent intent = new Intent(this, AppActivity.class);
        intent.putExtra("app", app);
        startActivityForResult(intent, 109);
    }

    @Override
    public AppTheme getAppTheme2() {
        return ThemeManager.getInstance().getDefaultTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 108, result 2 with data adds the app named by "appId", but only if the
        // profile has it and the grid does not already hold it. Results 3 and 4 show different
        // alerts, and any other result is ignored.
        if (requestCode == 108) {
            if (resultCode == 2 && data != null) {
                String appId = data.getStringExtra("appId");
                cc.zenbefen.App application = (cc.zenbefen.App) getApplication();
                App app = UserProfile.INSTANCE.getAppById(appId);
                if (app != null && !appsAdapter.containsApp(app)) {
                    appsAdapter.addApp(app);
                }
            } else if (resultCode == 3) {
                showAlertDialogById(R.string.error_unknown_message);
            } else if (resultCode == 4) {
                showAlertDialogById(R.string.error_limit_apps);
            }
        } else if (requestCode == 109) {
            // Without data the grid is rebuilt from the profile. With data, result 2 removes the
            // app by its id. Any other result refreshes that one app, or rebuilds the whole grid
            // if the profile no longer has it.
            if (data == null) {
                appsAdapter.setApps(UserProfile.INSTANCE.getApps());
            } else {
                String appId = data.getStringExtra("app");
                if (resultCode == 2) {
                    appsAdapter.removeApp(appId);
                } else {
                    App app = UserProfile.INSTANCE.getAppById(appId);
                    if (app == null) {
                        appsAdapter.setApps(UserProfile.INSTANCE.getApps());
                    } else {
                        appsAdapter.updateApp(app);
                    }
                }
            }
            ThemeManager.getInstance().setCurrentTheme("Zenbefen");
        }
    }
}
