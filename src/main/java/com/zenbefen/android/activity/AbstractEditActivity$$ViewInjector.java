/*
 * Binds the views that every edit screen shares. The title field, pin button and delete button are
 * optional and may be absent from a layout, while layout_top is required. Pin and delete clicks go
 * to onPinSelect and onDeleteControl through debounced listeners. reset nulls the three stored
 * fields.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import cc.zenbefen.R;

public class AbstractEditActivity$$ViewInjector<T extends AbstractEditActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.edit_title, null);
    target.editTitle = finder.castView(view, R.id.edit_title, "field 'editTitle'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.layout_top, "field 'topLayout'");
    view = finder.findOptionalView(source, R.id.button_pin, null);
    target.buttonPin = finder.castView(view, R.id.button_pin, "field 'buttonPin'");
    // A listener is attached only when the optional view exists; without the view, its handler can
    // never fire.
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onPinSelect();
          }
        });
    }
    // The delete button is not kept in a field; only its click is bound.
    view = finder.findOptionalView(source, R.id.button_delete, null);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onDeleteControl();
          }
        });
    }
  }

  @Override public void reset(T target) {
    target.editTitle = null;
    target.topLayout = null;
    target.buttonPin = null;
  }
}
