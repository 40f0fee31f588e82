/*
 * Binds the Twitter screen's view flipper into a TwitterEditActivity after the parent injector's
 * shared bindings. Clicks on the connect and disconnect buttons are routed to
 * onConnectTwitterClick and onDisconnectTwitterClick. Those buttons are only wired and never
 * stored on the target, so reset nulls just the flipper field after the parent reset.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class TwitterEditActivity$$ViewInjector<T extends TwitterEditActivity> extends AbstractEditActivity$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.twitter_buttons_flipper, "field 'actionButtonsFlipper'");
    target.actionButtonsFlipper = finder.castView(view, R.id.twitter_buttons_flipper, "field 'actionButtonsFlipper'");
    // A required lookup: if the layout lacks this button, injection fails with the given
    // description.
    view = finder.findRequiredView(source, R.id.button_twitter_connect, "method 'onConnectTwitterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onConnectTwitterClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.button_twitter_disconnect, "method 'onDisconnectTwitterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onDisconnectTwitterClick();
        }
      }
    );
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.actionButtonsFlipper = null;
  }
}
