/*
 * Binds the notification editor's one extra view, its two-state switch, after the parent injector
 * binds the shared editor views. reset nulls that field again after the parent reset.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class NotificationEditActivity$$ViewInjector<T extends NotificationEditActivity> extends AbstractEditActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.switch_text_layout, "field 'switchButton'");
        target.switchButton = finder.castView(view, R.id.switch_text_layout, "field 'switchButton'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.switchButton = null;
    }
}
