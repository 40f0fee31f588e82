/*
 * Screen for setting a time-input widget's schedule: start time, optional stop time, time zone and
 * days of week. showValues loads the widget into the fields startTime, stopTime, timezoneId and
 * selectedDays, hides the sections the widget does not allow, and wires buttons to the time and
 * zone dialogs. The dialogs' callbacks update those fields and the button labels. On confirm,
 * applyToInput writes the fields back, builds the hardware message and sends a write action when
 * the widget has a pin. loadTimeFields must run before any label or dialog reads those fields.
 */
package com.zenbefen.android.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.R;
import export.dialogs.TimeSelectDialog;
import export.dialogs.TimeZoneDialog;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import app.util.FormatUtils;
import com.zenbefen.android.widget.themed.DaysSegmentedSwitch;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeInputSetTimeActivity extends BaseWidgetActivity implements TimeSelectDialog.TimeSelectListener,
        TimeZoneDialog.TimeZoneListener {

    /**
     * loadTimeFields sets this to a zone ID Joda accepted; onTimeZoneSelected replaces it with the
     * dialog's choice.
     */
    private String timezoneId;
    private Time startTime;
    private Time stopTime;

    private PickerButton startButton;
    private PickerButton stopButton;
    private PickerButton timezoneButton;
    private DaysSegmentedSwitch daysSwitch;

    /**
     * Starts as an empty array rather than null; loadTimeFields replaces it with a copy of the
     * widget's days.
     */
    private int[] selectedDays = new int[0];

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_set_time);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_time_input_set_time;
    }

    @Override
    protected void initViews() {
        super.initViews();

        startButton = (PickerButton) findViewById(R.id.button_start);
        stopButton = (PickerButton) findViewById(R.id.button_stop);
        daysSwitch = (DaysSegmentedSwitch) findViewById(R.id.days_switch);
        timezoneButton = (PickerButton) findViewById(R.id.button_timezone);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIME_INPUT;
    }

    @Override
    protected void bindWidget(Widget widget) {
        // Delegates to showValues, which calls the base bindWidget itself.
        showValues((TimeInput) widget);
    }

    @Override
    protected void collectWidget(Widget widget) {
        applyToInput((TimeInput) widget);
    }

    protected void showValues(final TimeInput input) {
        // Calls the base version directly; calling this.bindWidget would come back into showValues
        // and recurse.
        super.bindWidget(input);

        // Must come before the label and listener setup below, which read startTime, stopTime and
        // timezoneId.
        loadTimeFields(input);

        if (input.isDayOfWeekAllowed()) {
            // Several days can be picked at once.
            daysSwitch.setOneDaySelection(false);
            daysSwitch.setSelected(selectedDays);
        } else {
            // Sections the widget does not allow are hidden with GONE so they take no space.
            findViewById(R.id.layout_days).setVisibility(View.GONE);
        }

        if (input.isStartStopAllowed()) {
            setTimeText(stopButton, stopTime);

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag routes the dialog result back to the matching field in
                    // onTimeSelected.
                    showTimeDialog(stopTime, "stop");
                }
            });
        } else {
            findViewById(R.id.layout_stop).setVisibility(View.GONE);
        }

        if (input.isTimezoneAllowed()) {
            timezoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimezoneDialog();
                }
            });
            timezoneButton.setText(FormatUtils.formatTimeZone(timezoneId));
        } else {
            findViewById(R.id.layout_timezone).setVisibility(View.GONE);
        }

        setTimeText(startButton, startTime);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(startTime, "start");
            }
        });
    }

    protected void applyToInput(TimeInput input) {
        // Both times are converted to seconds in the chosen zone, so the stored values depend on
        // timezoneId.
        input.setStartAt(startTime.toSecondsInTZ(timezoneId));
        input.setStopAt(stopTime.toSecondsInTZ(timezoneId));
        input.setTzName(timezoneId);
        // Cloned so the widget does not share the switch's selection array.
        if (daysSwitch != null) {
            input.setDays(org.apache.commons.lang3.ArrayUtils.clone(daysSwitch.getSelection()));
        }

        // Runs after setDays because buildMessage reads the days from the widget field, not from
        // input.
        input.setValue(buildMessage());

        // Without a pin the new value is only stored on the widget and no action is sent.
        if (input.isPinNotEmpty()) {
            sendAction(WriteValueAction.obtain(input, projectId));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.time_input_set_time, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_ok) {
            // The base class's applyChanges saves first, then the screen closes.
            applyChanges();

            finish();
            return true;
        } else if (itemId == android.R.id.home) {
            // Home leaves without saving and marks the result as cancelled.
            setResult(Activity.RESULT_CANCELED);

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showTimezoneDialog() {
        FragmentManager fm = getSupportFragmentManager();

        // Any dialog still under this tag is removed in the same transaction that shows the new
        // one, so two zone dialogs are not stacked.
        Fragment previousDialog = fm.findFragmentByTag("tz_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (previousDialog != null) {
            ft.remove(previousDialog);
        }

        TimeZoneDialog dialog = TimeZoneDialog.newInstance(timezoneId);
        dialog.show(ft, "tz_dialog");
    }

    @Override
    public void onTimeZoneSelected(String timeZoneId) {
        this.timezoneId = timeZoneId;
        // The label is refreshed here because showValues sets it only once.
        timezoneButton.setText(FormatUtils.formatTimeZone(timezoneId));
    }

    /**
     * Shows time selection dialog.
     *
     * @param time    the input time value
     * @param tag start or stop
     */
    private void showTimeDialog(Time time, String tag) {
        // The dialog options come from the widget, so nothing opens before one is bound.
        if (widget == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        Fragment previousDialog = fm.findFragmentByTag("time_select_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (previousDialog != null) {
            ft.remove(previousDialog);
        }

        // Sunrise/sunset, 24-hour and seconds options follow the widget's flags.
        TimeSelectDialog datetimeDialog = TimeSelectDialog.newInstance(time, false, tag)
                .setSunriseSunsetAllowed(((TimeInput) widget).isSunsetSunriseAllowed())
                .setIs24Hour(((TimeInput) widget).is24HourFormat())
                .setSecondsAllowed(((TimeInput) widget).isSecondsAllowed());

        datetimeDialog.show(ft, "time_select_dialog");
    }

    @Override
    public void onTimeSelected(Time time, String tag) {
        // Tags other than start and stop are ignored.
        if ("start".equals(tag)) {
            this.startTime = time;
            setTimeText(startButton, time);
        } else if ("stop".equals(tag)) {
            stopTime = time;
            setTimeText(stopButton, time);
        }
    }

    private void setTimeText(ThemedButton button, Time time) {
        // Sunrise and sunset take precedence over a clock time; a clock time is only written once
        // a widget is bound.
        if (time.isSunrise()) {
            button.setText(R.string.sunrise);
        } else if (time.isSunset()) {
            button.setText(R.string.sunset);
        } else if (widget != null) {
            button.setText(time.toString(
                    ((TimeInput) widget).is24HourFormat(), ((TimeInput) widget).isSecondsAllowed()));
        }
        // The button looks selected for any time except a never value, sunrise and sunset
        // included.
        button.setSelected(!time.isNever());
    }

    private void loadTimeFields(TimeInput widget) {
        // TextUtils.isEmpty covers both null and empty, and either falls back to the device's
        // default zone.
        if (TextUtils.isEmpty(widget.getTzName())) {
            timezoneId = DateTimeZone.getDefault().getID();
        } else {
            DateTimeZone dateTimeZone;
            try {
                // Joda throws IllegalArgumentException for an unknown ID, which also falls back to
                // the default; getID below stores the zone's ID as Joda reports it.
                dateTimeZone = DateTimeZone.forID(widget.getTzName());
            } catch (IllegalArgumentException e) {
                dateTimeZone = DateTimeZone.getDefault();
            }
            timezoneId = dateTimeZone.getID();
        }

        // Start and stop seconds become Time values in the zone just chosen.
        startTime = Time.createTimeFromTZ(widget.getStartAt(), timezoneId);
        stopTime = Time.createTimeFromTZ(widget.getStopAt(), timezoneId);

        // Cloned so later changes to selectedDays leave the widget's array untouched; a null array
        // stays null.
        selectedDays = org.apache.commons.lang3.ArrayUtils.clone(widget.getDays());
    }

    private String buildMessage() {
        // Without a widget the message is an empty string.
        if (widget == null) {
            return "";
        }

        DateTimeZone dateTimeZone;
        try {
            // For an unknown ID both the zone and timezoneId switch to the default, so the times
            // below are formatted in that default zone.
            dateTimeZone = DateTimeZone.forID(timezoneId);
        } catch (IllegalArgumentException e) {
            dateTimeZone = DateTimeZone.getDefault();
            timezoneId = dateTimeZone.getID();
        }

        // Days are joined only when day-of-week is allowed and at least one day is set; otherwise
        // an empty string is passed.
        int[] days = ((TimeInput) widget).getDays();
        // The last argument is the zone's current UTC offset in seconds: getOffset returns
        // milliseconds, so a +2 hour zone gives 7200000 / 1000 = 7200.
        return HardwareMessage.create(
                startTime.toSecondsInTZasString(timezoneId),
                stopTime.toSecondsInTZasString(timezoneId),
                timezoneId,
                (((TimeInput) widget).isDayOfWeekAllowed() && days.length != 0)
                        ? joinDays(days) : "",
                dateTimeZone.getOffset(DateTime.now()) / 1000);
    }

    // Joins the day numbers with commas, e.g. "1,2,3".
    private static String joinDays(int[] days) {
        StringBuilder builder = new StringBuilder();
        for (int day : days) {
            // A comma goes before every number but the first, so an empty array yields an empty
            // string.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(day);
        }
        return builder.toString();
    }

}
