/*
 * Edits a timer control's start and stop times on the shared color edit screen. onCreate builds
 * TimerDate values from the control's stored ints and shows them on two buttons. Clicking a button
 * opens a time dialog tagged start or stop, and the dialog's TimerDateEvent replaces the matching
 * date and button text. hasChanges compares the dates' int form with the values read in onCreate,
 * and saveExtras writes the dates and fixed write bodies back to the control.
 */
package com.zenbefen.android.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.event.TimerDateEvent;
import com.zenbefen.android.fragment.SelectTimeDialogFragment;
import com.zenbefen.android.model.additional.TimerDate;
import com.zenbefen.android.model.control.TimerControl;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.util.TimeFormatter;

public final class TimerEditActivity extends AbstractColorEditActivity {
    @InjectView(R.id.button_start)
    Button buttonStart;

    @InjectView(R.id.button_stop)
    Button buttonStop;

    /**
     * Read again in onResume so the button text follows the device's 12- or 24-hour setting if it
     * changed while the screen was paused.
     */
    boolean is24HourFormat;
    TimerControl timerControl;
    TimerDate startDate;
    TimerDate stopDate;

    /**
     * Int forms read in onCreate; hasChanges compares startDate.toInt() and stopDate.toInt()
     * against them.
     */
    private int initialStartTime;
    private int initialStopTime;

    @Override
    protected void saveExtras(Bundle dataBundle) {
        int newStartTime = startDate.toInt();
        int newStopTime = stopDate.toInt();

        timerControl.setStartTime(newStartTime);
        // Start always writes the body built from "1" and stop the body built from "0"; only the
        // times come from the dialogs.
        timerControl.setStartValue(timerControl.createWriteHardwareBody("1"));

        timerControl.setStopTime(newStopTime);
        timerControl.setStopValue(timerControl.createWriteHardwareBody("0"));
    }

    protected void showTimeDialog(TimerDate time, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("time_select_dialog");
        FragmentTransaction ft = fm.a();
        if (prev != null) {
            ft.a(prev);
        }
        // The tag, "start" or "stop", goes to the dialog and comes back on the TimerDateEvent,
        // which decides which date it replaces.
        DialogFragment dialogFragment = SelectTimeDialogFragment.newInstance(time, tag);
        dialogFragment.show(ft, "time_select_dialog");
    }

    @Override
    protected boolean hasChanges() {
        int newStartTime = startDate.toInt();
        int newStopTime = stopDate.toInt();
        return super.hasChanges() || (initialStartTime != newStartTime) || (initialStopTime != newStopTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_timer;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIMER;
    }

    @Override
    protected int getIllustrationRes() {
        return R.drawable.img_timer_illustration;
    }

    @Override
    protected String getTitleHint() {
        return getString(R.string.title_empty_timer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_timer_settings);

        // control comes from the parent's onCreate; only then are the dates built and shown.
        if (control != null) {
            timerControl = (TimerControl) getControl();

            initialStartTime = timerControl.getStartTime();
            initialStopTime = timerControl.getStopTime();

            startDate = new TimerDate(initialStartTime);
            stopDate = new TimerDate(initialStopTime);

            is24HourFormat = DateFormat.is24HourFormat(this);

            buttonStart.setText(TimeFormatter.format(startDate, is24HourFormat));
            buttonStop.setText(TimeFormatter.format(stopDate, is24HourFormat));
        }
    }

    public void onEventMainThread(TimerDateEvent event) {
        // Each tag updates its own date and button; any other tag is ignored.
        if ("start".equals(event.getTag())) {
            startDate = event.getDate();
            buttonStart.setText(TimeFormatter.format(startDate, is24HourFormat));
        } else if ("stop".equals(event.getTag())) {
            stopDate = event.getDate();
            buttonStop.setText(TimeFormatter.format(stopDate, is24HourFormat));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        is24HourFormat = DateFormat.is24HourFormat(this);
        buttonStart.setText(TimeFormatter.format(startDate, is24HourFormat));
        buttonStop.setText(TimeFormatter.format(stopDate, is24HourFormat));
    }

    @OnClick(R.id.button_start)
    public void onStartClick() {
        TimerDate select = new TimerDate(startDate);
        // Tag "start" makes the returning event update startDate and buttonStart.
        showTimeDialog(select, "start");
    }

    @OnClick(R.id.button_stop)
    public void onStopClick() {
        TimerDate select = new TimerDate(stopDate);
        // Tag "stop" makes the returning event update stopDate and buttonStop.
        showTimeDialog(select, "stop");
    }

}
