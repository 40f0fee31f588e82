/*
 * Binds the login screen's views and click handlers onto a LoginFragment. inject looks up each
 * required view by resource id in the source and stores the cast view in a package-visible field
 * of the target. It then attaches a listener object, built from this injector and the target, to
 * each of four buttons. reset later nulls the seven view fields.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class LoginFragment$$ViewInjector<T extends com.zenbefen.android.fragment.LoginFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(Finder finder, T target, Object source) {
        View view;
        // Each lookup is required: under ButterKnife's contract a missing id throws, and the
        // quoted description names the field or method in that error. A layout change that drops
        // an id therefore fails here instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.layout_splash, "field 'layoutSplash'");
        target.layoutSplash = finder.castView(view, R.id.layout_splash, "field 'layoutSplash'");
        view = finder.findRequiredView(source, R.id.edit_login, "field 'editLogin'");
        target.editLogin = finder.castView(view, R.id.edit_login, "field 'editLogin'");
        view = finder.findRequiredView(source, R.id.edit_psw, "field 'editPassword'");
        target.editPassword = finder.castView(view, R.id.edit_psw, "field 'editPassword'");
        view = finder.findRequiredView(source, R.id.txt_error, "field 'textError'");
        target.textError = finder.castView(view, R.id.txt_error, "field 'textError'");
        view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
        target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
        view = finder.findRequiredView(source, R.id.action_labels_radio_group, "field 'actionLabelsRadioGroup'");
        target.actionLabelsRadioGroup = finder.castView(view, R.id.action_labels_radio_group, "field 'actionLabelsRadioGroup'");
        view = finder.findRequiredView(source, R.id.action_buttons_flipper, "field 'actionButtonsFlipper'");
        target.actionButtonsFlipper = finder.castView(view, R.id.action_buttons_flipper, "field 'actionButtonsFlipper'");
        // The four buttons get listeners but no field, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.login_button, "method 'onLoginClick'");
        view.setOnClickListener(new LoginClickListener(this, target));
        view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignupClick'");
        view.setOnClickListener(new SignupClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btn_forgot, "method 'onResetClick'");
        view.setOnClickListener(new ForgotClickListener(this, target));
        view = finder.findRequiredView(source, R.id.change_server, "method 'onServerChangeClick'");
        view.setOnClickListener(new ServerChangeClickListener(this, target));
    }

    /**
     * Clears only the seven view fields; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.layoutSplash = null;
        target.editLogin = null;
        target.editPassword = null;
        target.textError = null;
        target.layoutLogin = null;
        target.actionLabelsRadioGroup = null;
        target.actionButtonsFlipper = null;
    }
}
