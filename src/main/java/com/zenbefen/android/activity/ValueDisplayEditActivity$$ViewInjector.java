/*
 * Binds the value display editor's frequency button, min and max fields, and range-mapping toggle
 * onto the activity. It also wires the button and the toggle to `onFrequencyClick` and
 * `onRangeSwitched`. The parent injector runs first in both `inject` and `reset`.
 */
package com.zenbefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class ValueDisplayEditActivity$$ViewInjector<T extends ValueDisplayEditActivity> extends AbstractInColorEditActivity$$ViewInjector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.button_frequency, "field 'buttonFrequency' and method 'onFrequencyClick'");
        target.buttonFrequency = finder.<Button>castView(view, R.id.button_frequency, "field 'buttonFrequency'");
        // Clicks go through ButterKnife's debouncing listener, so a rapid second tap does not open
        // the frequency dialog twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onFrequencyClick();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_min, "field 'editMin'");
        target.editMin = finder.<EditText>castView(view, R.id.edit_min, "field 'editMin'");
        view = finder.findRequiredView(source, R.id.edit_max, "field 'editMax'");
        target.editMax = finder.<EditText>castView(view, R.id.edit_max, "field 'editMax'");
        // The toggle is an `ImageView` whose selected state holds the mapping flag; each debounced
        // click flips it through `onRangeSwitched`.
        view = finder.findRequiredView(source, R.id.btn_range_mapping, "field 'switchButton' and method 'onRangeSwitched'");
        target.switchButton = finder.<ImageView>castView(view, R.id.btn_range_mapping, "field 'switchButton'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onRangeSwitched();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        // All four bound views are dropped on reset so the activity no longer references them.
        target.buttonFrequency = null;
        target.editMin = null;
        target.editMax = null;
        target.switchButton = null;
    }
}
