/*
 * Lets the user pick a frequency on a wheel inside a dialog. newInstance packs the starting value
 * and a push flag into a bundle. c reads them back, preferring saved state, then primes the
 * FrequencyWheelAdapter and the wheel and builds the dialog. onChanged keeps frequency in step
 * with the wheel, and e stores both values under the same keys.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.widget.adapter.FrequencyWheelAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public final class SelectFrequencyDialogFragment extends DialogFragment implements OnWheelChangedListener {

    int frequency;
    private boolean pushSupported;

    @InjectView(R.id.wheel_time)
    WheelView wheelTime;

    private FrequencyWheelAdapter frequencyAdapter;

    public static SelectFrequencyDialogFragment newInstance(int seconds, boolean pushSupportedForChosenWidget) {
        SelectFrequencyDialogFragment dialogFragment = new SelectFrequencyDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("freq", seconds);
        bundle.putBoolean("isPushSupported", pushSupportedForChosenWidget);
        dialogFragment.g(bundle);
        return dialogFragment;
    }

    @Override
    public void onChanged(WheelView view, int itemNumber, int newValue) {
        frequencyAdapter.selectIndex(newValue);
        // Index 0 is refused without push support: scrolling to it selects index 1 in the adapter
        // instead, and frequency is read from there.
        if (newValue == 0 && !pushSupported) {
            wheelTime.a(1, true);
            frequencyAdapter.selectIndex(1);
            frequency = frequencyAdapter.getFrequency();
        } else {
            frequency = frequencyAdapter.getFrequency();
        }
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // Saved state takes priority over the bundle from newInstance; both use the keys freq and
        // isPushSupported. With neither present, frequency stays 0 and pushSupported false.
        Bundle bundle = savedInstanceState == null ? i() : savedInstanceState;
        if (bundle != null) {
            frequency = bundle.getInt("freq", 0);
            pushSupported = bundle.getBoolean("isPushSupported", false);
        }

        FragmentActivity activity = j();

        View parent = View.inflate(activity, R.layout.dlg_frequency_select, null);
        ButterKnife.inject(this, parent);

        frequencyAdapter = new FrequencyWheelAdapter(activity);
        wheelTime.setViewAdapter(frequencyAdapter);
        // setFrequency makes the adapter pick a matching index, and that index then positions the
        // wheel.
        frequencyAdapter.setFrequency(frequency);
        wheelTime.setCurrentItem(frequencyAdapter.getSelectedIndex());
        wheelTime.a(this);

        return EditTextHelper.createDialogBuilder(activity)
                .a(R.string.title_frequency_picker)
                .a(parent, false)
                .c(android.R.string.ok)
                .e(R.string.btn_cancel)
                .a(new FrequencyOkListener(SelectFrequencyDialogFragment.this))
                .e();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putInt("freq", frequency);
        outState.putBoolean("isPushSupported", pushSupported);
    }

    @Override
    public void g() {
        super.g();
        // Runs before ButterKnife.reset, which nulls wheelTime.
        wheelTime.b(this);
        ButterKnife.reset(this);
    }

}
