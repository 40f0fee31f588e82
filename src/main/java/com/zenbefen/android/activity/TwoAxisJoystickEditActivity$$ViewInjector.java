/*
 * Binds the joystick editor's merge/split pin switcher to the activity's `mergeSplitLayout` field
 * after the parent injector has bound the inherited fields. `reset` clears that field again, also
 * after the parent.
 */
package com.zenbefen.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

import com.zenbefen.android.widget.pin.PinsMergeSplitSwitcher;

public class TwoAxisJoystickEditActivity$$ViewInjector<T extends TwoAxisJoystickEditActivity> extends AbstractColorEditActivity$$ViewInjector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // `findRequiredView` throws if the layout has no `mergesplit` view, so the layout must
        // always contain it.
        view = finder.findRequiredView(source, R.id.mergesplit, "field 'mergeSplitLayout'");
        target.mergeSplitLayout = finder.<PinsMergeSplitSwitcher>castView(view, R.id.mergesplit, "field 'mergeSplitLayout'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mergeSplitLayout = null;
    }
}
