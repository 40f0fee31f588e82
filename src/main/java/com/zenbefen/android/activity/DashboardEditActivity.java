/*
 * Shows the settings fragment for one dashboard, loaded from App by its 'dashboardId' extra or
 * saved state, and closes at once if no such dashboard exists. Leaving by back or home stores the
 * changes with updateDashboard and returns RESULT_OK with the id. Removal takes two events. A
 * ConfirmRemoveEvent for this dashboard opens a dialog keyed 'dashboard_' plus the id. A
 * DashboardRemovedEvent whose key matches that pattern deletes the dashboard and finishes with
 * RESULT_CANCELED and the REMOVE_DASHBOARD action.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.event.ConfirmRemoveEvent;
import com.zenbefen.android.event.DashboardRemovedEvent;
import com.zenbefen.android.fragment.ConfirmRemoveDialog;
import com.zenbefen.android.fragment.DashboardEditFragment;
import com.zenbefen.android.model.Dashboard;

import b.a.a.c_2;

/**
 * Dashboard setting activity.
 */
public final class DashboardEditActivity extends BaseActivity {

    private Dashboard dashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_dashboard);
        setTitle(R.string.title_dashboard_settings);

        // Saved state takes precedence; both sources use the 'dashboardId' key that
        // onSaveInstanceState writes.
        Bundle activityData = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (activityData != null) {
            int dashboardId = activityData.getInt("dashboardId");
            App app = (App) getApplication();
            dashboard = app.getDashboard(dashboardId);
        }

        DashboardEditFragment fragment =
                (DashboardEditFragment) getSupportFragmentManager().a(R.id.fr_edit_dashboard);
        // finish does not end onCreate early; the fragment simply never receives a dashboard in
        // that case.
        if (dashboard == null) {
            finish();
        } else {
            fragment.setDashboard(dashboard);
        }
    }

    public void saveAndFinish() {
        App app = (App) getApplication();
        app.updateDashboard(dashboard);

        Intent intent = new Intent();
        intent.putExtra("dashboardId", dashboard.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    public void onEventMainThread(DashboardRemovedEvent event) {
        String key = event.getKey();
        // The key must begin with 'dashboard' and end with this dashboard's id, which matches the
        // 'dashboard_' plus id key given to ConfirmRemoveDialog below.
        if (key != null && key.startsWith("dashboard") && key.endsWith(String.valueOf(dashboard.getId()))) {
            App app = (App) getApplication();
            app.deleteDashboard(dashboard);

            // DashboardActivity checks for this action string on request 101, then saves the
            // profile and closes itself.
            setResult(RESULT_CANCELED, new Intent("com.zenbefen.android.REMOVE_DASHBOARD"));
            finish();
        }
    }

    public void onEventMainThread(ConfirmRemoveEvent event) {
        // Events for other dashboards are ignored.
        if (event.getDashboardId() == dashboard.getId()) {
            FragmentManager ft = getSupportFragmentManager();
            Fragment prev = ft.a("confirm_remove_dialog");
            FragmentTransaction fc = ft.a();
            if (prev != null) {
                fc.a(prev);
            }
            ConfirmRemoveDialog.newInstance("dashboard_" + dashboard.getId()).show(fc, "confirm_remove_dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a().b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.a().a(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                saveAndFinish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("dashboardId", dashboard.getId());
    }
}
