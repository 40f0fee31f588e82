/*
 * Lets the user pick hours, minutes and seconds on wheels, plus AM/PM when the layout has a period
 * wheel, while editing a TimerDate. newInstance stores the date and a tag as arguments. c restores
 * them, sets up the wheels from the date and registers this fragment as their listener, so
 * onChanged writes each move back into timerDate. e saves the date for recreation, and g detaches
 * the listeners and clears the views.
 */
package com.zenbefen.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import cc.zenbefen.R;

import com.zenbefen.android.helper.EditTextHelper;
import com.zenbefen.android.model.additional.TimerDate;
import com.zenbefen.android.widget.adapter.PeriodWheelAdapter;
import com.zenbefen.android.widget.adapter.TimeWheelAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public final class SelectTimeDialogFragment extends android.support.v4.app.p
        implements OnWheelChangedListener {

    @InjectView(R.id.wheel_hour)
    WheelView wheelHour;
    @InjectView(R.id.wheel_minute)
    WheelView wheelMinute;
    @InjectView(R.id.wheel_sec)
    WheelView wheelSec;
    /**
     * May be missing from the inflated layout; it then stays null and the period wheel setup is
     * skipped.
     */
    @Optional
    @InjectView(R.id.wheel_period)
    WheelView wheelPeriod;

    /**
     * Null unless the period wheel exists; onChanged treats null as 24-hour mode and adds no
     * 12-hour offset.
     */
    PeriodWheelAdapter periodAdapter;

    TimerDate timerDate;
    String tag;

    /**
     * Both values go into the arguments under the same keys that c and e use, so first creation
     * and recreation read them the same way.
     */
    public static SelectTimeDialogFragment newInstance(TimerDate timerDate, String tag) {
        SelectTimeDialogFragment fragment = new SelectTimeDialogFragment();

        Bundle args = new Bundle(2);
        args.putString("tag", tag);
        args.putSerializable("timerdate", timerDate);

        fragment.g(args);
        return fragment;
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        // Switching AM/PM moves the stored hour by 12 and leaves the hour wheel where it is, e.g.
        // 15 (3 PM) becomes 3 when AM is picked.
        if (wheelView == wheelPeriod) {
            periodAdapter.setSelectedIndex(newValue);
            if (periodAdapter.isAm()) {
                timerDate.setHour(timerDate.getHour() - 12);
            } else {
                timerDate.setHour(timerDate.getHour() + 12);
            }
        } else {
            if (wheelView == wheelHour) {
                int hourValue = newValue;
                // With a period wheel the hour wheel gives 0–11, so PM adds 12: item 3 with PM
                // stores 15. Without one, the item is the hour itself.
                if (periodAdapter != null) {
                    hourValue += periodAdapter.isAm() ? 0 : 12;
                }
                timerDate.setHour(hourValue);
            } else if (wheelView == wheelMinute) {
                timerDate.setMin(newValue);
            } else if (wheelView == wheelSec) {
                timerDate.setSec(newValue);
            }
            TimeWheelAdapter adapter = (TimeWheelAdapter) wheelView.getViewAdapter();
            adapter.setSelectedIndex(newValue);
        }
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        android.support.v4.app.t context = j();

        boolean is24h = DateFormat.is24HourFormat(context);
        @SuppressLint("InflateParams")
        View view = View.inflate(context, is24h ? R.layout.dlg_time_select_24h : R.layout.dlg_time_select_12h, null);
        ButterKnife.inject(this, view);

        // On first creation there is no saved state, so the arguments from newInstance are used
        // instead.
        if (savedInstanceState == null) {
            savedInstanceState = i();
        }

        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            timerDate = (TimerDate) savedInstanceState.getSerializable("timerdate");
        }

        // A missing date starts at 0:00:00, and an hour of -1 becomes 0 so the hour wheel starts
        // on a valid item.
        if (timerDate == null) {
            timerDate = new TimerDate();
            timerDate.setHour(0);
            timerDate.setMin(0);
            timerDate.setSec(0);
        } else {
            if (timerDate.getHour() == -1) {
                timerDate.setHour(0);
            }
        }

        TimeWheelAdapter hourAdapter;
        boolean isAM = true;
        if (is24h) {
            hourAdapter = new TimeWheelAdapter(context, 2);
            wheelHour.setViewAdapter(hourAdapter);
            wheelHour.setCyclic(true);

            int h = Math.max(timerDate.getHour(), 0);
            wheelHour.setCurrentItem(h);
        } else {
            hourAdapter = new TimeWheelAdapter(context, 3);
            wheelHour.setViewAdapter(hourAdapter);
            wheelHour.setCyclic(true);

            int hourValue = Math.max(timerDate.getHour(), 0);
            // PM hours map down to the 0–11 wheel: 15 gives item 3 and sets isAM false for the
            // period wheel.
            if (hourValue >= 12) {
                hourValue -= 12;
                isAM = false;
            }

            wheelHour.setCurrentItem(hourValue);
        }
        hourAdapter.setSelectedIndex(wheelHour.getCurrentItem());
        wheelHour.addChangingListener(this);

        TimeWheelAdapter minuteAdapter = new TimeWheelAdapter(context, 1);
        wheelMinute.setViewAdapter(minuteAdapter);
        wheelMinute.setCyclic(true);
        wheelMinute.setCurrentItem(Math.max(timerDate.getMin(), 0));
        minuteAdapter.setSelectedIndex(wheelMinute.getCurrentItem());
        wheelMinute.addChangingListener(this);

        TimeWheelAdapter secAdapter = new TimeWheelAdapter(context, 0);
        wheelSec.setViewAdapter(secAdapter);
        wheelSec.setCyclic(true);
        wheelSec.setCurrentItem(Math.max(timerDate.getSec(), 0));
        secAdapter.setSelectedIndex(wheelSec.getCurrentItem());
        wheelSec.addChangingListener(this);

        if (wheelPeriod != null) {
            periodAdapter = new PeriodWheelAdapter(context);
            wheelPeriod.setViewAdapter(periodAdapter);
            // Item 0 is AM and item 1 is PM; the adapter is given the same flag so the isAm checks
            // in onChanged match the wheel.
            wheelPeriod.setCurrentItem(isAM ? 0 : 1);
            periodAdapter.setAm(isAM);
            wheelPeriod.addChangingListener(this);
        }

        return EditTextHelper.createDialogBuilder(context).title(R.string.title_time_picker).customView(view, false)
                .positiveText(android.R.string.ok).negativeText(R.string.btn_cancel)
                .callback(new SelectTimeButtonCallback(this)).build();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        outState.putSerializable("timerdate", timerDate);
        // Saved under the keys c reads first, so a recreated dialog resumes with the edited time
        // rather than the original arguments.
        outState.putSerializable("tag", tag);
    }

    @Override
    public void g() {
        super.g();

        // Listeners are detached before ButterKnife.reset nulls the wheel fields.
        wheelHour.removeChangingListener(this);
        wheelMinute.removeChangingListener(this);
        wheelSec.removeChangingListener(this);

        ButterKnife.reset(this);
    }
}
