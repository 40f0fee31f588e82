/*
 * Binds the hour, minute, second and period wheels of a SelectTimeDialogFragment from the inflated
 * view, and reset nulls all four so the fragment drops its view references.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class SelectTimeDialogFragment$$ViewInjector<T extends SelectTimeDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_hour, "field 'wheelHour'");
    target.wheelHour = finder.castView(view, R.id.wheel_hour, "field 'wheelHour'");
    view = finder.findRequiredView(source, R.id.wheel_minute, "field 'wheelMinute'");
    target.wheelMinute = finder.castView(view, R.id.wheel_minute, "field 'wheelMinute'");
    view = finder.findRequiredView(source, R.id.wheel_sec, "field 'wheelSec'");
    target.wheelSec = finder.castView(view, R.id.wheel_sec, "field 'wheelSec'");
    // The period wheel is looked up as optional: when the layout lacks it, view is null and
    // wheelPeriod ends up null instead of injection failing.
    view = finder.findOptionalView(source, R.id.wheel_period, null);
    target.wheelPeriod = finder.castView(view, R.id.wheel_period, "field 'wheelPeriod'");
  }

  @Override public void reset(T target) {
    target.wheelHour = null;
    target.wheelMinute = null;
    target.wheelSec = null;
    target.wheelPeriod = null;
  }
}
