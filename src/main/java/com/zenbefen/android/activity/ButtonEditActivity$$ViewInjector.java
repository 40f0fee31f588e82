/*
 * Adds the required switch_text_layout view to the color edit bindings, stored in switchButton.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class ButtonEditActivity$$ViewInjector<T extends ButtonEditActivity> extends AbstractColorEditActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.switch_text_layout, "field 'switchButton'");
        target.switchButton = finder.castView(view, R.id.switch_text_layout, "field 'switchButton'");
    }

    @Override public void reset(T target) {
        // The parent reset runs first and clears buttonColor and the base fields.
        super.reset(target);

        target.switchButton = null;
    }
}
