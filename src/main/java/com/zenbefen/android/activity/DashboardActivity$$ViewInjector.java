/*
 * Copies four views from the source into the matching fields of a DashboardActivity, looked up by
 * resource id, and clears them again on reset. findRequiredView fails with the quoted field
 * description when an id is absent, so the activity layout must contain all four; the first two
 * are cast to the field types, the last two stay plain Views.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

// Generated code from Butter Knife. Do not modify!
public class DashboardActivity$$ViewInjector<T extends com.zenbefen.android.activity.DashboardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.layout_dashboard, "field 'dashboardLayout'");
    target.dashboardLayout = finder.castView(view, R.id.layout_dashboard, "field 'dashboardLayout'");
    view = finder.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
    target.menuLayout = view;
    view = finder.findRequiredView(source, R.id.content_frame, "field 'contentLayout'");
    target.contentLayout = view;
  }

  @Override public void reset(T target) {
    target.drawerLayout = null;
    target.dashboardLayout = null;
    target.menuLayout = null;
    target.contentLayout = null;
  }
}
