package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import cc.zenbefen.R;

/**
 * Binds five fields, a text watcher on edit_name and click handlers on five views. Every view must
 * exist in the layout, or injection fails.
 */
public class DashboardCreateFragment$$ViewInjector<T extends com.zenbefen.android.fragment.DashboardCreateFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editTitle' and method 'onAfterTextChanged'");
    target.editTitle = finder.castView(view, R.id.edit_name, "field 'editTitle'");
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        @Override public void onTextChanged(
          java.lang.CharSequence p0, 
          int p1, 
          int p2, 
          int p3
        ) {
          		}
        @Override public void beforeTextChanged(
          java.lang.CharSequence p0, 
          int p1, 
          int p2, 
          int p3
        ) {
          		}
        // Only afterTextChanged forwards the text. The other two TextWatcher callbacks do nothing.
        @Override public void afterTextChanged(
          android.text.Editable p0
        ) {
          			target.onAfterTextChanged(
          			p0
          			);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_model, "field 'buttonModel' and method 'onButtonModelClick'");
    target.buttonModel = finder.castView(view, R.id.btn_model, "field 'buttonModel'");
    // DebouncingOnClickListener reduces quick repeated taps to one call, so one burst of taps
    // opens one dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onButtonModelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_create, "field 'buttonCreate' and method 'onButtonCreateClick'");
    target.buttonCreate = finder.castView(view, R.id.btn_create, "field 'buttonCreate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onButtonCreateClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send_token, "field 'buttonSend' and method 'onSendTokenClick'");
    target.buttonSend = finder.castView(view, R.id.btn_send_token, "field 'buttonSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendTokenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_token, "field 'textToken' and method 'onCopyTokenClick'");
    target.textToken = finder.castView(view, R.id.txt_token, "field 'textToken'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCopyTokenClick();
        }
      });
    // btn_refresh_token has no field, only a click handler.
    view = finder.findRequiredView(source, R.id.btn_refresh_token, "method 'onRefreshTokenClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRefreshTokenClick();
        }
      });
  }

  /**
   * Only the fields are cleared. The text watcher and click listeners stay on the old views and
   * still call the fragment if those views fire.
   */
  @Override public void reset(T target) {
    target.editTitle = null;
    target.buttonModel = null;
    target.buttonCreate = null;
    target.buttonSend = null;
    target.textToken = null;
  }
}
