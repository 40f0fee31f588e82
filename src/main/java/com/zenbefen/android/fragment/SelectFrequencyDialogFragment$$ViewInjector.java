/*
 * Binds the single required wheel view into a SelectFrequencyDialogFragment's wheelTime field;
 * reset sets it back to null, so wheelTime is usable only between the two.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class SelectFrequencyDialogFragment$$ViewInjector<T extends com.zenbefen.android.fragment.SelectFrequencyDialogFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wheel_time, "field 'wheelTime'");
        target.wheelTime = finder.castView(view, R.id.wheel_time, "field 'wheelTime'");
    }

    @Override public void reset(T target) {
        target.wheelTime = null;
    }
}
