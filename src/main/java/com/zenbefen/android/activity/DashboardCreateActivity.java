/*
 * Hosts the dashboard creation fragment and returns the new dashboard's id to the caller. A back
 * press or the home button deletes the fragment's dashboard from App before leaving, so an
 * abandoned creation leaves no dashboard behind. A CreateDashboardEvent ends the activity with
 * RESULT_OK and the id under 'dashboardId'.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.event.CreateDashboardEvent;
import com.zenbefen.android.fragment.DashboardCreateFragment;

import b.a.a.c_2;

/**
 * Activity for creating a dashboard.
 */
public final class DashboardCreateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide_up entry animation pairs with slide_down in onBackPressed.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        setContentView(R.layout.act_create_dashboard);
        setTitle(R.string.title_dashboard_create);
    }

    @Override
    public void onBackPressed() {
        DashboardCreateFragment fragment =
                (DashboardCreateFragment) getSupportFragmentManager().a(R.id.fr_create_dashboard);
        App app = (App) getApplication();
        // The fragment's dashboard is deleted on every back press, so only the event path keeps
        // it.
        app.deleteDashboard(fragment.getDashboard());
        super.onBackPressed();

        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    public void onEventMainThread(CreateDashboardEvent event) {
        if (event != null) {
            Intent intent = new Intent();
            intent.putExtra("dashboardId", event.getDashboard().getId());
            setResult(RESULT_OK, intent);
            finish();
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed, so it also deletes the unfinished
                // dashboard.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
