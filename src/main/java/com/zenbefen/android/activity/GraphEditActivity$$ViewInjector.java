/*
 * Binds GraphEditActivity's frequency button, min and max fields and range-mapping button to views
 * looked up by id, after the parent injector binds its own, and attaches the two click listeners;
 * reset nulls the same four fields after the parent's reset.
 */
package com.zenbefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import cc.zenbefen.R;

public class GraphEditActivity$$ViewInjector<T extends GraphEditActivity>
        extends AbstractInColorEditActivity$$ViewInjector<T> {

    @Override
    public void inject(Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        // findRequiredView fails with the given description if the id is absent from the layout;
        // the View is kept so the click listener can be attached to it.
        View view = (View) finder.findRequiredView(source, R.id.button_frequency, "field 'buttonFrequency' and method 'onFrequencyClick'");
        target.buttonFrequency = (Button) finder.castView(view, R.id.button_frequency, "field 'buttonFrequency'");
        view.setOnClickListener(new GraphFrequencyClickListener(this, target));
        target.editMin = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_min, "field 'editMin'"), R.id.edit_min, "field 'editMin'");
        target.editMax = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_max, "field 'editMax'"), R.id.edit_max, "field 'editMax'");
        // The view variable is reused for the range-mapping button and its listener.
        view = (View) finder.findRequiredView(source, R.id.btn_range_mapping, "field 'switchButton' and method 'onRangeSwitched'");
        target.switchButton = (ImageView) finder.castView(view, R.id.btn_range_mapping, "field 'switchButton'");
        view.setOnClickListener(new GraphRangeClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        super.reset(target);
        target.buttonFrequency = null;
        target.editMin = null;
        target.editMax = null;
        target.switchButton = null;
    }
}
