/*
 * Binds the CustomServerFragment's views from an inflated layout root to its fields, and sends
 * taps on the close area to the fragment's onCloseClick. inject must run after the layout is
 * inflated and before any bound field is read. reset undoes only the field assignments.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import cc.zenbefen.R;

public class CustomServerFragment$$ViewInjector<T extends com.zenbefen.android.fragment.CustomServerFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // in that error. castView likewise fails when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.switch_prompt_left, "field 'textZenbefen'");
    target.textZenbefen = finder.castView(view, R.id.switch_prompt_left, "field 'textZenbefen'");
    view = finder.findRequiredView(source, R.id.switch_prompt_right, "field 'textCustom'");
    target.textCustom = finder.castView(view, R.id.switch_prompt_right, "field 'textCustom'");
    view = finder.findRequiredView(source, R.id.edit_host, "field 'editHost'");
    target.editHost = finder.castView(view, R.id.edit_host, "field 'editHost'");
    view = finder.findRequiredView(source, R.id.edit_port, "field 'editPort'");
    target.editPort = finder.castView(view, R.id.edit_port, "field 'editPort'");
    view = finder.findRequiredView(source, R.id.switch_button, "field 'switchButton'");
    target.switchButton = finder.castView(view, R.id.switch_button, "field 'switchButton'");
    view = finder.findRequiredView(source, R.id.close_layout, "method 'onCloseClick'");
    // The debouncing listener drops a click that follows too closely on the previous one, so a
    // quick double tap leads to one onCloseClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCloseClick();
        }
      });
  }

  /**
   * Only the five fields are cleared. The close listener attached in inject is left on its view.
   */
  @Override public void reset(T target) {
    target.textZenbefen = null;
    target.textCustom = null;
    target.editHost = null;
    target.editPort = null;
    target.switchButton = null;
  }
}
