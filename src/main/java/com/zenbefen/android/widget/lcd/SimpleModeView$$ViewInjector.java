/*
 * Binds and unbinds SimpleModeView's pin layout and two line editors by view id. inject looks each
 * id up under source, where a missing view makes Butter Knife throw with the quoted field name in
 * its message, then casts the view to the field's type. reset nulls the same three fields so the
 * views can be released.
 */
package com.zenbefen.android.widget.lcd;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import cc.zenbefen.R;

// Generated code from Butter Knife. Do not modify!
public class SimpleModeView$$ViewInjector<T extends com.zenbefen.android.widget.lcd.SimpleModeView> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_split, "field 'pinsLayout'");
    target.pinsLayout = finder.castView(view, R.id.layout_split, "field 'pinsLayout'");
    view = finder.findRequiredView(source, R.id.edit_text_line1, "field 'editTextLine1'");
    target.editTextLine1 = finder.castView(view, R.id.edit_text_line1, "field 'editTextLine1'");
    view = finder.findRequiredView(source, R.id.edit_text_line2, "field 'editTextLine2'");
    target.editTextLine2 = finder.castView(view, R.id.edit_text_line2, "field 'editTextLine2'");
  }

  @Override public void reset(T target) {
    target.pinsLayout = null;
    target.editTextLine1 = null;
    target.editTextLine2 = null;
  }
}
