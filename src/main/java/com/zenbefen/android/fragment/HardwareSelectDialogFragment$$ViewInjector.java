/*
 * Binds the wheel_hardware view to the dialog's wheelHardware field, and reset sets that field
 * back to null.
 */
package com.zenbefen.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cc.zenbefen.R;

import kankan.wheel.widget.WheelView;

public class HardwareSelectDialogFragment$$ViewInjector<T extends HardwareSelectDialogFragment>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.wheelHardware = (WheelView) finder.castView((View) finder.findRequiredView(source, R.id.wheel_hardware, "field 'wheelHardware'"), R.id.wheel_hardware, "field 'wheelHardware'");
    }

    @Override
    public void reset(T target)
    {
        target.wheelHardware = null;
    }
}
