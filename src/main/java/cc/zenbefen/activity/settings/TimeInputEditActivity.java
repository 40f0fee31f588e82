/*
 * Edits a time-input widget: initViews wires a format button and four yes/no switches, loadWidget
 * copies the widget's flags and format into them, and applyChanges writes the switch states back.
 * applyChanges compares each switch with the flag still stored on the widget before overwriting
 * it, so turning an option off can reset the start, stop, days or zone. Such a reset triggers a
 * rebuild of the widget value through buildValue. The format is written to the widget as soon as
 * the dialog returns it, outside applyChanges.
 */
package cc.zenbefen.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.ui.picker.TimeFormatDialog;
import org.apache.commons.lang3.StringUtils;

public final class TimeInputEditActivity extends TargetColorEditActivity<TimeInput> implements TimeFormatDialog.FormatListener {

    private PickerButton formatButton;

    private SwitchTextLayout daysOfWeekSwitch;
    private SwitchTextLayout startStopSwitch;
    private SwitchTextLayout sunsetSunriseSwitch;
    private SwitchTextLayout timezoneSwitch;

    /**
     * Any dialog still attached under the same tag is removed in the same transaction that shows
     * the new one, so repeated taps leave a single picker; it opens on the widget's current
     * format, and its choice comes back through onFormatPicked.
     */
    private void showFormatPicker() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("format_select");

        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        TimeFormatDialog dialog = TimeFormatDialog.newInstance(widget.getFormat());
        dialog.show(ft, "format_select");
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        TimeInput widget = this.widget;

        // Each flag on the widget keeps its previous value until its own setter below runs, and
        // every old-versus-new comparison depends on that order.
        boolean startStopAllowed = startStopSwitch.isChecked();
        boolean dayOfWeekAllowed = daysOfWeekSwitch.isChecked();
        boolean timezoneAllowed = timezoneSwitch.isChecked();
        boolean sunsetSunriseAllowed = sunsetSunriseSwitch.isChecked();
        boolean valueBuild = false;

        boolean oldStartStopAllowed = widget.isStartStopAllowed();
        // Toggling start/stop in either direction resets the stop value to -1 and forces a
        // rebuild, whereas the three options below reset only when they go from on to off.
        if (oldStartStopAllowed != startStopAllowed) {
            widget.setStopAt(-1);
            valueBuild = true; //need to update value when switching option
        }
        widget.setStartStopAllowed(startStopAllowed);

        // Start or stop values of -3 or -2 are kept only while sunset/sunrise is allowed; turning
        // it off sets either one back to -1.
        if (widget.isSunsetSunriseAllowed() && !sunsetSunriseAllowed) {
            int startAt = widget.getStartAt();
            if (startAt == -3 || startAt == -2) {
                widget.setStartAt(-1);
                valueBuild = true; //need to update value when resetting option
            }
            int stopAt = widget.getStopAt();
            if (stopAt == -3 || stopAt == -2) {
                widget.setStopAt(-1);
                valueBuild = true; //need to update value when resetting option
            }
        }
        widget.setSunsetSunriseAllowed(sunsetSunriseAllowed);


        if (widget.isDayOfWeekAllowed() && !dayOfWeekAllowed) { //need to reset days when disabling
            widget.setDays(new int[0]);
            valueBuild = true; //need to update value when resetting option
        }
        widget.setDayOfWeekAllowed(dayOfWeekAllowed);

        // Turning the zone option off replaces the stored zone with the device's default zone ID,
        // and a rebuild is forced only if that ID differs from the stored name.
        if (widget.isTimezoneAllowed() && !timezoneAllowed) { //need reset tz
            TimeZone timezone = TimeZone.getDefault();
            String tmpTzID = timezone.getID();
            if (!TextUtils.equals(tmpTzID, widget.getTzName())) {
                widget.setTzName(tmpTzID);
                valueBuild = true; //need to update value when changing timezone
            }
        }
        widget.setTimezoneAllowed(timezoneAllowed);


        // Besides any reset above, the value is also rebuilt whenever both start and stop are -1,
        // even if no switch changed.
        if (valueBuild || (widget.getStartAt() == -1 && widget.getStopAt() == -1)) {
            widget.setValue(buildValue());
        }
    }

    protected String buildValue() {
        String tzName = widget.getTzName();
        DateTimeZone tz;
        // Joda throws IllegalArgumentException for an unrecognised zone ID; the default zone is
        // then used and its ID saved on the widget, so the message below and later calls use the
        // same zone.
        try {
            tz = DateTimeZone.forID(tzName);
        } catch (IllegalArgumentException e) {
            tz = DateTimeZone.getDefault();
            tzName = tz.getID();
            widget.setTzName(tzName);
        }

        String days = "";
        int[] daysArr = widget.getDays();
        // Days are sent only while the option is on and the array is non-empty, e.g. {1, 3, 5}
        // joins to "1,3,5"; otherwise an empty string is sent.
        if (widget.isDayOfWeekAllowed() && daysArr.length != 0) {
            days = StringUtils.join(daysArr, ',');
        }

        // The last argument is the zone's offset at the current instant, converted from
        // milliseconds to seconds, e.g. 7200000 ms for a zone two hours ahead gives 7200.
        return HardwareMessage.create(
                Time.createTimeFromTZ(widget.getStartAt(), tzName).toSecondsInTZasString(tzName),
                Time.createTimeFromTZ(widget.getStopAt(), tzName).toSecondsInTZasString(tzName),
                tzName,
                days,
                tz.getOffset(DateTime.now()) / 1000
        );
    }

    @Override
    protected void loadWidget(TimeInput widget) {
        super.loadWidget(widget);

        // Only the label is rewritten: a stored format such as "hh:mm aa" is shown as "hh:mm
        // AM/PM", while the widget keeps the raw pattern.
        String timeFormat = widget.getFormat().replace("aa", "AM/PM");
        formatButton.setText(timeFormat);

        daysOfWeekSwitch.setChecked(widget.isDayOfWeekAllowed());
        startStopSwitch.setChecked(widget.isStartStopAllowed());
        sunsetSunriseSwitch.setChecked(widget.isSunsetSunriseAllowed());
        timezoneSwitch.setChecked(widget.isTimezoneAllowed());
    }

    @Override
    public void onFormatPicked(String format) {
        widget.setFormat(format);

        // Same display conversion as in loadWidget; the widget stores the raw format.
        String timeFormat = format.replace("aa", "AM/PM");
        formatButton.setText(timeFormat);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIME_INPUT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_time_input;
    }

    @Override
    protected void initViews() {
        super.initViews();

        formatButton = (PickerButton) findViewById(R.id.button_format);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormatPicker();
            }
        });

        // All four blocks reuse the same child IDs, so each title and switch is looked up inside
        // its own block rather than from the activity root; every switch shows no on the left and
        // yes on the right.
        View startStopBlock = findViewById(R.id.layout_switch_startstop);
        ((TextView) startStopBlock.findViewById(R.id.switch_block_title)).setText(R.string.title_selection_startstop);
        startStopSwitch = (SwitchTextLayout) startStopBlock.findViewById(R.id.switch_text_layout);
        startStopSwitch.setPromptLeft(R.string.no);
        startStopSwitch.setPromptRight(R.string.yes);

        View daysOfWeekBlock = findViewById(R.id.layout_switch_daysofweek);
        ((TextView) daysOfWeekBlock.findViewById(R.id.switch_block_title)).setText(R.string.title_selection_daysofweek);
        daysOfWeekSwitch = (SwitchTextLayout) daysOfWeekBlock.findViewById(R.id.switch_text_layout);
        daysOfWeekSwitch.setPromptLeft(R.string.no);
        daysOfWeekSwitch.setPromptRight(R.string.yes);

        View sunsetSunriseBlock = findViewById(R.id.layout_switch_sunsetsunrise);
        ((TextView) sunsetSunriseBlock.findViewById(R.id.switch_block_title)).setText(R.string.title_selection_sunsetsunrise);
        sunsetSunriseSwitch = (SwitchTextLayout) sunsetSunriseBlock.findViewById(R.id.switch_text_layout);
        sunsetSunriseSwitch.setPromptLeft(R.string.no);
        sunsetSunriseSwitch.setPromptRight(R.string.yes);

        View timezoneBlock = findViewById(R.id.layout_switch_timezone);
        ((TextView) timezoneBlock.findViewById(R.id.switch_block_title)).setText(R.string.title_selection_timezone);
        timezoneSwitch = (SwitchTextLayout) timezoneBlock.findViewById(R.id.switch_text_layout);
        timezoneSwitch.setPromptLeft(R.string.no);
        timezoneSwitch.setPromptRight(R.string.yes);
    }

}
