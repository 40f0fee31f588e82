/*
 * Edits a Timer's start and stop times through local working copies. onCreate converts the stored
 * UTC values to Time objects in the default zone and shows them. A tap opens a TimeSelectDialog
 * tagged "start" or "stop", and its onTimeSelected callback replaces the matching copy and redraws
 * both texts. Only onBackPressed writes the copies back into the timer, sends an
 * UpdateWidgetAction and sets the result.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;

import export.dialogs.TimeSelectDialog;

/**
 * Changes the start and stop time of a running project's Timer widget ("projectId", "id"). The
 * times are picked in the phone's time zone and stored in UTC seconds; Back saves the widget.
 */
public class TimerActivity extends BaseActivity implements TimeSelectDialog.TimeSelectListener {

    private Project project;
    private Timer timer;
    /**
     * Working copies in the default time zone; the timer keeps its own values until Back.
     */
    private Time startTime;
    private Time stopTime;
    private TextView startView;
    private TextView stopView;

    public static Intent createIntent(Context context, int projectId, Timer timer) {
        Intent intent = new Intent(context, TimerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", timer.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_timer);
        showBackButton();

        project = UserProfile.INSTANCE.getProjectById(getIntent().getIntExtra("projectId", -1));
        Widget widget = project == null ? null : project.getWidget(getIntent().getIntExtra("id", -1));
        if (!(widget instanceof Timer)) {
            finish();
            return;
        }
        timer = (Timer) widget;
        setTitle(timer.getLabel());
        // The stored times are in UTC; converting here, and back with toSecondsInUTC on Back,
        // keeps the widget in UTC while the user sees local time.
        startTime = Time.createTimeFromUTCToDefaultTZ(timer.getStartTime());
        stopTime = Time.createTimeFromUTCToDefaultTZ(timer.getStopTime());

        startView = (TextView) findViewById(R.id.start_time);
        stopView = (TextView) findViewById(R.id.stop_time);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag tells onTimeSelected which copy the chosen time replaces.
                showTimeDialog(startTime, "start");
            }
        });
        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(stopTime, "stop");
            }
        });
        showTimes();
    }

    /**
     * tag serves both as the fragment tag and as the value handed back to onTimeSelected.
     */
    private void showTimeDialog(Time time, String tag) {
        TimeSelectDialog.newInstance(time, true, tag)
                .setIs24Hour(DateFormat.is24HourFormat(this))
                .show(getSupportFragmentManager(), tag);
    }

    private void showTimes() {
        // Read on every redraw, so the texts follow the phone's 12/24-hour setting.
        boolean is24Hour = DateFormat.is24HourFormat(this);
        startView.setText(startTime.toString(is24Hour, true));
        stopView.setText(stopTime.toString(is24Hour, true));
    }

    @Override
    public void onTimeSelected(Time time, String tag) {
        // Any tag other than "start" replaces the stop time.
        if ("start".equals(tag)) {
            startTime = time;
        } else {
            stopTime = time;
        }
        showTimes();
    }

    @Override
    public void onBackPressed() {
        // timer is null when onCreate closed the screen; then nothing is sent and no result is
        // set.
        if (timer != null) {
            timer.setStartTime(startTime.toSecondsInUTC());
            timer.setStopTime(stopTime.toSecondsInUTC());
            // project is set whenever timer is, since timer was taken from it.
            sendServerAction(new UpdateWidgetAction(project.getId(), timer));
            Intent data = new Intent();
            data.putExtra("id", timer.getId());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
