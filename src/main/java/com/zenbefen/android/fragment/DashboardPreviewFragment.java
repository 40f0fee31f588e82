/*
 * Shows one dashboard as a scaled, non-interactive thumbnail with its title, taking the dashboard
 * id from newInstance arguments or saved state and resolving it through App. Live control values
 * from ReadValueResponse events reach the layout only when this dashboard is App's active one, and
 * that dashboard's title turns green. onClick forwards the layout and dashboard to the
 * AutoReturnCheckListener given to setClickListener. r() and s() pass this fragment to the a and b
 * calls on b.a.a.c_2.a().
 */
package com.zenbefen.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.response.ReadValueResponse;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.font.FontHelper;

public final class DashboardPreviewFragment extends Fragment {

    @InjectView(R.id.title)
    TextView textTitle;

    @InjectView(R.id.layout_dashboard)
    DashboardLayout layoutDashboard;

    /**
     * The root view is kept so setDashboard can tag it with the dashboard id as a string, for
     * example id 7 gives the tag "7".
     */
    View rootView;
    private Dashboard dashboard;
    private AutoReturnCheckListener clickListener;

    public DashboardPreviewFragment() {
    }

    public static DashboardPreviewFragment newInstance(Dashboard dashboard) {
        DashboardPreviewFragment dashboardPreviewFragment = new DashboardPreviewFragment();

        Bundle arguments = new Bundle(1);
        // Only the id goes into the arguments, and a(View, Bundle) later looks the dashboard up in
        // App.
        arguments.putInt("dashboardId", dashboard.getId());
        dashboardPreviewFragment.g(arguments);

        return dashboardPreviewFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fr_dashboard_preview, container, false);
        ButterKnife.inject(this, rootView);

        FontHelper.apply(textTitle);

        // The preview flag stays true unless both the active dashboard and this fragment's
        // dashboard are known and their ids match.
        boolean isPreview = true;

        App app = (App) j().getApplication();
        if (app.getActiveDashboard() != null && dashboard != null) {
            isPreview = app.getActiveDashboard().getId() != dashboard.getId();
        }

        layoutDashboard.setPreviewMode(isPreview);
        layoutDashboard.setScaleX(0.8f);
        layoutDashboard.setScaleY(0.8f);
        layoutDashboard.setEnabled(false);
        layoutDashboard.setFocusable(false);

        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Saved state takes priority over the arguments. Both store the id under "dashboardId", so
        // either source is read the same way.
        if (savedInstanceState == null) {
            savedInstanceState = i();
        }

        if (savedInstanceState != null) {
            int dashboardId = savedInstanceState.getInt("dashboardId");
            this.dashboard = ((App) j().getApplication()).getDashboard(dashboardId);
        }

        if (dashboard != null) {
            setDashboard(dashboard);
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new OrientationCheckListener(this, view));
    }

    public void setClickListener(AutoReturnCheckListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
        textTitle.setText(dashboard.getName());

        App app = (App) j().getApplication();
        boolean isActive = app.getActiveDashboard() != null && app.getActiveDashboard().getId() == dashboard.getId();
        layoutDashboard.setPreviewMode(!isActive);

        layoutDashboard.setDashboard(dashboard);

        if (isActive) {
            textTitle.setTextColor(k().getColor(R.color.zenbefen_green));
        }

        this.rootView.setTag(String.valueOf(dashboard.getId()));
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        // A fragment whose dashboard was never resolved saves no id, and a(View, Bundle) then
        // falls back to the arguments.
        if (dashboard != null) {
            outState.putInt("dashboardId", dashboard.getId());
        }
    }

    @Override
    public void g() {
        super.g();

        ButterKnife.reset(this);
        dashboard = null;
    }

    @OnClick(R.id.click_view)
    public void onClick() {
        if (clickListener != null) {
            clickListener.onDashboardClick(layoutDashboard, dashboard);
        }
    }

    public void onEventMainThread(ServerResponse response) {
        if (response instanceof ReadValueResponse && dashboard != null) {
            ReadValueResponse readValueResponse = (ReadValueResponse) response;

            App app = (App) j().getApplication();
            boolean isActive = app.getActiveDashboard() != null && app.getActiveDashboard().getId() == dashboard.getId();

            if (response.isSuccess()) {
                // A value is applied only when it belongs to this dashboard and this dashboard is
                // App's active one. Failed reads and values for other dashboards leave the layout
                // unchanged.
                if (dashboard.getId() == readValueResponse.getDashboardId() && isActive) {
                    layoutDashboard.setControlValue(
                            readValueResponse.getControlId(),
                            readValueResponse.getControlValue()
                    );
                }
            }
        }
    }

    @Override
    public void r() {
        super.r();

        b.a.a.c_2.a().a(this);
    }

    @Override
    public void s() {
        super.s();

        b.a.a.c_2.a().b(this);
    }

}
