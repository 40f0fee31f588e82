/*
 * Shows the App's dashboards as pages of a ViewPager with a circle indicator, and opens one in
 * DashboardActivity when its centred page is tapped. Tapping the current page first grows it to
 * full scale while fading its title, the indicator and the neighbouring pages, and
 * SelectAnimationListener is attached to that animation; tapping a side page only scrolls to it.
 * On return (request 101) the pager is rebuilt from the App's list, the returned dashboard is made
 * current and a reverse shrink-and-fade-in plays. ServerService is started in onCreate and stopped
 * when back is pressed, and EventBus delivery is limited to the span between onResume and onPause.
 */
package com.zenbefen.android.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.ServerService;
import com.zenbefen.android.event.DashboardRemovedEvent;
import com.zenbefen.android.event.OpenDashboardEvent;
import com.zenbefen.android.fragment.ConfirmLogoutDialogFragment;
import com.zenbefen.android.fragment.DashboardListener;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.action.SaveProfileAction;
import com.zenbefen.android.widget.adapter.DashboardPagerAdapter;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DashboardListActivity extends BaseActivity
        implements DashboardListener {

    private static final Logger LOG = LoggerFactory.getLogger(DashboardListActivity.class);

    /**
     * Faded out when a dashboard is selected and faded back in on return, together with the side
     * pages.
     */
    private CirclePageIndicator indicator;
    /**
     * Its getDashboards list order is the page order, so indexOf on that list gives a page
     * position; replaced whenever setDashboards runs.
     */
    private DashboardPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Holds the latest select or return animation so onPause can cancel it.
     */
    private AnimatorSet animatorSet;
    /**
     * Built with the activity, so it posts to the main thread's looper; used to run the open tasks
     * one millisecond later.
     */
    private Handler handler = new Handler();

    /**
     * Grows the tapped page from its current scale to full size and fades everything around it,
     * with SelectAnimationListener given this activity and the dashboard.
     */
    private void animateDashboardSelect(DashboardLayout innerView, Dashboard dashboard) {
        // A detached view has no page root to search for the title, so the animation is skipped
        // and the dashboard is opened through the delayed post instead.
        if (innerView.getParent() == null) {
            openDashboardDelayed(dashboard);
            return;
        }

        ArrayList<Dashboard> dashboards = adapter.getDashboards();
        int index = dashboards.indexOf(dashboard);

        animatorSet = new AnimatorSet();

        ArrayList<Animator> animatorList = new ArrayList<>();

        // With one value, ofFloat animates from the property's current value, so the page grows
        // from whatever scale it shows (0.8 after animateDashboardReturn) up to 1.
        animatorList.add(ObjectAnimator.ofFloat(innerView, "scaleX", 1f));
        animatorList.add(ObjectAnimator.ofFloat(innerView, "scaleY", 1f));

        // The direct parent is the page root that holds the title view; it is non-null here
        // because of the check above.
        View foregroundParentView = (View) innerView.getParent();
        TextView title = (TextView) foregroundParentView.findViewById(R.id.title);
        if (title != null) {
            animatorList.add(ObjectAnimator.ofFloat(title, "alpha", 0f));
        }
        animatorList.add(ObjectAnimator.ofFloat(indicator, "alpha", 0f));

        if (index > 0) { //left hidden
            // Pages are tagged with their dashboard id as a string, so neighbours are found
            // through the ids of the adjacent list entries; for index 2 of 4 the entries at 1 and
            // 3 are faded, and a page the pager has not built gives null and is skipped.
            String leftTag = String.valueOf(dashboards.get(index - 1).getId());
            View leftView = pager.findViewWithTag(leftTag);
            if (leftView != null) {
                animatorList.add(ObjectAnimator.ofFloat(leftView, "alpha", 0f));
            }
        }

        // The last page, where index equals size minus 1, has no right neighbour.
        if (index < dashboards.size() - 1) { //right hidden
            String rightTag = String.valueOf(dashboards.get(index + 1).getId());
            View rightView = pager.findViewWithTag(rightTag);
            if (rightView != null) {
                animatorList.add(ObjectAnimator.ofFloat(rightView, "alpha", 0f));
            }
        }

        animatorSet.playTogether(animatorList);
        // All parts run together for the same resource-defined duration.
        animatorSet.setDuration(getResources().getInteger(R.integer.dashboard_animation_delay));
        animatorSet.addListener(new SelectAnimationListener(this, dashboard));
        animatorSet.start();
    }

    /**
     * Mirror of animateDashboardSelect with explicit start values: the page shrinks from 1 to 0.8
     * while its title, the indicator and both neighbours fade from 0 to 1. Nothing plays if no
     * page carries the dashboard's id tag, and no listener is attached.
     */
    private void animateDashboardReturn(Dashboard dashboard) {
        ArrayList<Dashboard> dashboards = adapter.getDashboards();
        int index = dashboards.indexOf(dashboard);

        String tag = String.valueOf(dashboard.getId());
        View view = pager.findViewWithTag(tag);

        if (view != null) {

            // The scaled child is looked up inside the tagged page, so the page root itself keeps
            // its size.
            DashboardLayout innerView = (DashboardLayout) view.findViewById(R.id.layout_dashboard);

            animatorSet = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<>();

            animatorList.add(ObjectAnimator.ofFloat(innerView, "scaleX", 1f, 0.8f));
            animatorList.add(ObjectAnimator.ofFloat(innerView, "scaleY", 1f, 0.8f));

            TextView title = (TextView) view.findViewById(R.id.title);
            if (title != null) {
                animatorList.add(ObjectAnimator.ofFloat(title, "alpha", 0f, 1f));
            }
            animatorList.add(ObjectAnimator.ofFloat(indicator, "alpha", 0f, 1f));

            if (index > 0) { //left hidden
                String leftTag = String.valueOf(dashboards.get(index - 1).getId());
                View leftView = pager.findViewWithTag(leftTag);
                if (leftView != null) {
                    animatorList.add(ObjectAnimator.ofFloat(leftView, "alpha", 0f, 1f));
                }
            }

            if (index < dashboards.size() - 1) { //right hidden
                String rightTag = String.valueOf(dashboards.get(index + 1).getId());
                View rightView = pager.findViewWithTag(rightTag);
                if (rightView != null) {
                    animatorList.add(ObjectAnimator.ofFloat(rightView, "alpha", 0f, 1f));
                }
            }

            animatorSet.playTogether(animatorList);
            animatorSet.setDuration(getResources().getInteger(R.integer.dashboard_animation_delay));
            animatorSet.start();
        }
    }

    /**
     * Only the id travels, in the extra "dashboard"; request code 101 is what onActivityResult
     * matches to rebuild the pager and play the return animation. Passing 0 and 0 to
     * overridePendingTransition turns off the window transition, so only the view animation is
     * seen.
     */
    protected void startDashboardActivity(Dashboard dashboard) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("dashboard", dashboard.getId());
        startActivityForResult(intent, 101);
        overridePendingTransition(0, 0);
    }

    /**
     * A tap on the centred page animates and opens it; a tap on a side page only scrolls there,
     * e.g. with page 1 current, tapping page 2 calls setCurrentItem(2, true) and opens nothing.
     */
    @Override
    public void onDashboardClicked(DashboardLayout innerView, Dashboard dashboard) {
        ArrayList<Dashboard> dashboards = adapter.getDashboards();
        int index = dashboards.indexOf(dashboard);

        if (index == pager.getCurrentItem()) {
            animateDashboardSelect(innerView, dashboard);
        } else {
            pager.setCurrentItem(index, true);
        }
    }

    /**
     * A new adapter is built rather than refilling the old one. The offscreen limit equals the
     * dashboard count so every page stays created, which lets the tag lookups in both animations
     * find the neighbouring pages.
     */
    protected void setDashboards(List<Dashboard> dashboards) {
        adapter = new DashboardPagerAdapter(getSupportFragmentManager());
        adapter.setDashboards(dashboards);
        pager.setOffscreenPageLimit(dashboards.size());
        adapter.setDashboardListener(this);
        pager.setAdapter(adapter);
    }

    protected void showLogoutDialog() {
        // Any earlier dialog with the same tag is removed in the same transaction that shows the
        // new one, so a repeated tap replaces the dialog instead of stacking a second.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("confirm_logout_dialog");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment fragment = new ConfirmLogoutDialogFragment();
        fragment.show(ft, "confirm_logout_dialog");
    }

    /**
     * The id is read now so the posted task holds only an int; the one-millisecond delay runs it
     * on a later pass of the main looper, after the current callback returns.
     */
    protected void openDashboardDelayed(Dashboard dashboard) {
        final int id = dashboard.getId();

        handler.postDelayed(new OpenDashboardTask(this, id), 1);
    }

    /**
     * Hands the save to whichever EventBus subscriber handles SaveProfileAction.
     */
    protected void postSaveProfileAction() {
        EventBus.getDefault().post(new SaveProfileAction());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        App app = (App) getApplication();
        // Request 100 returns the chosen id under "dashboardId"; 0, which is also the default when
        // the extra is missing, means nothing to open. The save is posted in every case, with or
        // without data.
        if (requestCode == 100) {

            if (data != null) {
                int dashboardId = data.getIntExtra("dashboardId", 0);
                if (dashboardId != 0) {
                    openDashboardDelayed(app.getDashboard(dashboardId));
                }
            }
            EventBus.getDefault().post(new SaveProfileAction());
        } else if (requestCode == 101) {

            // Request 101 is the return from DashboardActivity; the pager is rebuilt from the
            // App's current list before the returned page is located.
            final List<Dashboard> dashboards = app.getDashboards();
            setDashboards(dashboards);

            if (data != null) {
                // A missing extra (-1) or an id the App no longer knows ends here without the
                // return animation, and also skips the RESULT_CANCELED save below.
                int dashboardId = data.getIntExtra("dashboard", -1);
                if (dashboardId == -1) {
                    return;
                }

                Dashboard dashboard = app.getDashboard(dashboardId);
                if (dashboard == null) {
                    return;
                }

                // Finds the page position by id and jumps there without smooth scrolling, so the
                // animation starts on the right page; an id at list position 3 selects page 3.
                int currentItem = 0;
                for (Dashboard item : dashboards) {
                    if (item.getId() == dashboard.getId()) {
                        pager.setCurrentItem(currentItem, false);
                        break;
                    }
                    currentItem++;
                }
                pager.forceLayout();

                animateDashboardReturn(dashboard);
            }

            // RESULT_CANCELED is what an activity returns when it finishes without setting a
            // result, such as on back; it triggers a profile save.
            if (resultCode == RESULT_CANCELED) {
                postSaveProfileAction();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the ServerService started in onCreate before the activity leaves.
        stopService(new Intent(this, ServerService.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_dashboard_list);
        Intent serviceIntent = new Intent(this, ServerService.class);
        startService(serviceIntent);

        // toolbar comes from BaseActivity; its navigation icon is the logout button, handled as
        // android.R.id.home in onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.icn_navbar_log_out);

        setTitle(R.string.app_name);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        // Turning off clipping and adding a page margin lets neighbouring pages draw beside the
        // current one, and those are the views the side-page fades act on.
        pager.setClipChildren(false);
        pager.setClipToPadding(false);

        int pageMargin = getResources().getDimensionPixelSize(R.dimen.pager_margin);
        pager.setPageMargin(pageMargin);

        adapter = new DashboardPagerAdapter(getSupportFragmentManager());

        App app = (App) getApplication();
        List<Dashboard> dashboards = app.getDashboards();
        if (dashboards != null && !dashboards.isEmpty()) {
            adapter.setDashboards(dashboards);

            //this method used to keep state of views, such as title, state, etc
            pager.setOffscreenPageLimit(dashboards.size());

            // Looks up the App's selected dashboard by id and passes its position to the pager.
            if (app.getSelectedDashboard() != null) {
                int selectedId = app.getSelectedDashboard().getId();
                for (int i = 0; i < dashboards.size(); i++) {
                    if (dashboards.get(i).getId() == selectedId) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }

        // The indicator is bound only after the pager has its adapter, because
        // CirclePageIndicator.setViewPager rejects a pager without one. With no dashboards the
        // adapter is attached empty.
        adapter.setDashboardListener(this);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.dashboard_list, menu);
        return true;
    }

    /**
     * Any other action is ignored. The task-clearing flags leave the login screen as the only
     * activity, and finish closes this one as well.
     */
    public void onEventMainThread(DashboardRemovedEvent event) {
        //on logout, return to the login screen
        if ("logout".equals(event.getAction())) {
            App app = (App) getApplication();
            app.logout();

            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Also called directly from the add menu item, so both paths post OpenDashboardEventTask one
     * millisecond later on the main handler.
     */
    public void onEventMainThread(OpenDashboardEvent event) {
        handler.postDelayed(new OpenDashboardEventTask(this), 1);
    }

    /**
     * Home (the logout icon), add and acknowledgements are handled here; any other item falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        boolean result = false;
        if (id == android.R.id.home) {
            showLogoutDialog();
            result = true;
        } else if (id == R.id.action_add) {
            onEventMainThread(new OpenDashboardEvent());
            result = true;
        } else if (id == R.id.action_acknowledgements) {
            startActivity(new Intent(this, AcknowledgementsActivity.class));
            result = true;
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so bus events reach this activity
        // only while it is in the foreground; a running select or return animation is cancelled as
        // well.
        EventBus.getDefault().unregister(this);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus finds the onEventMainThread methods by name and delivers those events on the
        // main thread.
        EventBus.getDefault().register(this);
    }
}
