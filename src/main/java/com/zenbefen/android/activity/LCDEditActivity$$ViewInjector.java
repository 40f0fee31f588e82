/*
 * Binds the LCD editor's views onto its fields once the parent injector has bound the shared
 * color-editor views. inject looks up four required views by id, casts each one to its field's
 * type, and sends clicks on the frequency button to onFrequencyClick. reset calls the parent reset
 * and then nulls the same four fields, so the two methods must change together when a binding is
 * added or removed.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class LCDEditActivity$$ViewInjector<T extends LCDEditActivity> extends AbstractInColorEditActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent bindings run first, so the shared fields are set before the LCD-specific
        // ones.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.button_frequency, "field 'buttonFrequency' and method 'onFrequencyClick'");
        target.buttonFrequency = finder.castView(view, R.id.button_frequency, "field 'buttonFrequency'");
        // Clicks go through a debouncing listener, so taps in quick succession do not each call
        // onFrequencyClick.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onFrequencyClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.switch_text_layout, "field 'switchButton'");
        target.switchButton = finder.castView(view, R.id.switch_text_layout, "field 'switchButton'");
        view = finder.findRequiredView(source, R.id.switcher, "field 'switcher'");
        target.switcher = finder.castView(view, R.id.switcher, "field 'switcher'");
        view = finder.findRequiredView(source, R.id.text_color, "field 'textColor'");
        target.textColor = finder.castView(view, R.id.text_color, "field 'textColor'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.buttonFrequency = null;
        target.switchButton = null;
        target.switcher = null;
        target.textColor = null;
    }
}
