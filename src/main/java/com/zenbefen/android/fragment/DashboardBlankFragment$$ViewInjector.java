/*
 * Binds DashboardBlankFragment's title to its textTitle field and forwards debounced clicks on the
 * click view to its onClick method. reset clears only the title field.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import cc.zenbefen.R;

public class DashboardBlankFragment$$ViewInjector<T extends com.zenbefen.android.fragment.DashboardBlankFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.title, "field 'textTitle'");
    // The click view is bound to a method only, so it gets a listener but no field, and reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.click_view, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.textTitle = null;
  }
}
