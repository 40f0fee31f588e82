/*
 * Binds the reset-password screen's login field, error text and button flipper onto a
 * ResetPassFragment. It also attaches listener objects, built from this injector and the target,
 * to the contact-support and reset buttons. reset nulls the three view fields, a state that the
 * fragment's setLogin checks for.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class ResetPassFragment$$ViewInjector<T extends com.zenbefen.android.fragment.ResetPassFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.reset_login, "field 'editLogin'");
        target.editLogin = finder.castView(view, R.id.reset_login, "field 'editLogin'");
        view = finder.findRequiredView(source, R.id.reset_txt_error, "field 'textError'");
        target.textError = finder.castView(view, R.id.reset_txt_error, "field 'textError'");
        view = finder.findRequiredView(source, R.id.reset_buttons_flipper, "field 'actionButtonsFlipper'");
        target.actionButtonsFlipper = finder.castView(view, R.id.reset_buttons_flipper, "field 'actionButtonsFlipper'");
        // The buttons are looked up as required views too, so a missing id fails at inject with
        // the quoted method name in the error.
        view = finder.findRequiredView(source, R.id.btn_contact_support, "method 'contact'");
        view.setOnClickListener(new ContactSupportClickListener(this, target));
        view = finder.findRequiredView(source, R.id.reset_button, "method 'resetPassword'");
        view.setOnClickListener(new ResetPasswordClickListener(this, target));
    }

    @Override public void reset(T target) {
        target.editLogin = null;
        target.textError = null;
        target.actionButtonsFlipper = null;
    }
}
