/*
 * Binds the one-axis joystick editor's min and max text fields and its range-mapping image button
 * after the parent injector's color-editor bindings. Clicks on the range-mapping button call
 * onRangeSwitched. reset nulls the same three fields after the parent reset, so both methods must
 * list the same views.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

public class OneAxisJoystickEditActivity$$ViewInjector<T extends OneAxisJoystickEditActivity> extends AbstractColorEditActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.edit_min, "field 'editMin'");
        target.editMin = finder.castView(view, R.id.edit_min, "field 'editMin'");
        view = finder.findRequiredView(source, R.id.edit_max, "field 'editMax'");
        target.editMax = finder.castView(view, R.id.edit_max, "field 'editMax'");
        view = finder.findRequiredView(source, R.id.btn_range_mapping, "field 'switchButton' and method 'onRangeSwitched'");
        target.switchButton = finder.castView(view, R.id.btn_range_mapping, "field 'switchButton'");
        // Clicks go through a debouncing listener, so quick repeated taps do not each toggle range
        // mapping.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onRangeSwitched();
                    }
                });
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.editMin = null;
        target.editMax = null;
        target.switchButton = null;
    }
}
