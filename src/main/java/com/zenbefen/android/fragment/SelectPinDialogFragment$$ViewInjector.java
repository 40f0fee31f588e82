/*
 * Binds a SelectPinDialogFragment's wheelType and wheelIndexes fields to their layout views; both
 * are required, and reset clears them again.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class SelectPinDialogFragment$$ViewInjector<T extends SelectPinDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_type, "field 'wheelType'");
    target.wheelType = finder.castView(view, R.id.wheel_type, "field 'wheelType'");
    view = finder.findRequiredView(source, R.id.wheel_indexes, "field 'wheelIndexes'");
    target.wheelIndexes = finder.castView(view, R.id.wheel_indexes, "field 'wheelIndexes'");
  }

  /**
   * Nulls both bound fields so the target keeps no view references once its layout is gone.
   */
  @Override public void reset(T target) {
    target.wheelType = null;
    target.wheelIndexes = null;
  }
}
