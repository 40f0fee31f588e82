/*
 * Binds the timer screen's start and stop buttons into a TimerEditActivity after the parent
 * injector's shared bindings. Each button is stored on the target, and its clicks go to
 * onStartClick or onStopClick. reset runs the parent reset and then nulls both button fields, so
 * the activity keeps no reference to those views.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class TimerEditActivity$$ViewInjector<T extends TimerEditActivity> extends AbstractColorEditActivity$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.button_start, "field 'buttonStart' and method 'onStartClick'");
    target.buttonStart = finder.castView(view, R.id.button_start, "field 'buttonStart'");
    // The listener captures the final target, so each click calls the activity that was injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onStartClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.button_stop, "field 'buttonStop' and method 'onStopClick'");
    target.buttonStop = finder.castView(view, R.id.button_stop, "field 'buttonStop'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onStopClick();
        }
      }
    );
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.buttonStart = null;
    target.buttonStop = null;
  }
}
