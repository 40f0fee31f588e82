/*
 * Binds the color button on top of the base edit bindings for the InColorControl screen. The
 * required button_color view is stored in buttonColor, and its debounced clicks call
 * onColorChange. reset clears the field after the base reset.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class AbstractInColorEditActivity$$ViewInjector<T extends AbstractInColorEditActivity> extends AbstractEditActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // A missing button_color view fails here, so no null check guards the listener.
        view = finder.findRequiredView(source, R.id.button_color, "field 'buttonColor' and method 'onColorChange'");
        target.buttonColor = finder.castView(view, R.id.button_color, "field 'buttonColor'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onColorChange();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.buttonColor = null;
    }
}
