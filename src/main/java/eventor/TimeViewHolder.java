/*
 * Edits a trigger time inside one list item, with a day selector, a timezone picker, a start-time
 * button and a setup button. The constructor wires each control to the callbacks passed in by the
 * adapter. Every handler checks for a null listener before forwarding. bind copies days, timezone
 * and start time from a TriggerTime into the controls. It disables the setup button when getTime
 * returns -1.
 */
package eventor;

import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.widget.other.eventor.TriggerTime;
import app.util.FormatUtils;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.DaysSegmentedSwitch;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;

import java.util.ArrayList;
import java.util.LinkedList;

class TimeViewHolder extends RecyclerView.ViewHolder {

    private EventorAdapter.TimeCallbacks listener;

    private DaysSegmentedSwitch daysSwitch;

    private PickerButton timezoneButton;

    private ThemedButton startButton;
    private ThemedButton setupButton;

    TimeViewHolder(View itemView, EventorAdapter.TimeCallbacks listener) {
        super(itemView);

        this.listener = listener;

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();

        this.daysSwitch = itemView.findViewById(R.id.days_switch);
        // Allows several days to be selected at once.
        this.daysSwitch.setOneDaySelection(false);
        this.daysSwitch.setOnDaysSelectionChangedListener(new DaysSegmentedSwitch.OnDaysSelectionChangedListener() {
            // This list is reused across callbacks. It is cleared first, so each call reports only
            // the current selection.
            LinkedList<Integer> selectedDays = new LinkedList<>();

            @Override
            public void onDaysSelectionChanged(int[] days) {
                if (TimeViewHolder.this.listener != null) {
                    selectedDays.clear();
                    for (int day : days) {
                        selectedDays.add(day);
                    }

                    // A fresh copy is passed on, so later selection changes do not alter a list
                    // the listener kept. Example: days {1, 3} arrive as [1, 3].
                    ArrayList<Integer> currentSelectedDays = new ArrayList<>(selectedDays);
                    TimeViewHolder.this.listener.onDaysChanged(currentSelectedDays);
                }
            }
        });
        this.daysSwitch.applyTheme(appTheme);

        this.timezoneButton = itemView.findViewById(R.id.button_timezone);
        this.timezoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeViewHolder.this.listener != null) {
                    TimeViewHolder.this.listener.onTimezoneClicked();
                }
            }
        });

        this.startButton = itemView.findViewById(R.id.button_start);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeViewHolder.this.listener != null) {
                    TimeViewHolder.this.listener.onStartClicked();
                }
            }
        });

        this.setupButton = itemView.findViewById(R.id.button_setup);
        this.setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeViewHolder.this.listener != null) {
                    TimeViewHolder.this.listener.onSetupClicked();
                }
            }
        });
    }

    private void bindTimeButton(ThemedButton button, Time time) {
        // Sunrise and sunset take precedence over the clock text. Other times are formatted using
        // the device's 24-hour setting.
        if (time.isSunrise()) {
            button.setText(R.string.sunrise);
        } else if (time.isSunset()) {
            button.setText(R.string.sunset);
        } else {
            button.setText(time.toString(DateFormat.is24HourFormat(button.getContext()), true));
        }
        // The button is marked selected for every time except never, including sunrise and sunset.
        button.setSelected(time.isNever() == false);
    }

    public void bind(TriggerTime triggerTime) {
        // Copies the days collection into an int array in iteration order, as setSelected expects.
        int[] days = new int[triggerTime.getDays().size()];
        int i = 0;
        for (Integer day : triggerTime.getDays()) {
            days[i] = day;
            ++i;
        }

        this.daysSwitch.setSelected(days);
        this.timezoneButton.setText(FormatUtils.formatTimeZone(triggerTime.getTimeZoneName()));

        // The start button shows getBetterTime, while the setup check below reads getTime.
        bindTimeButton(this.startButton, triggerTime.getBetterTime());

        // When getTime returns -1, setup is disabled and dimmed to 0.6 alpha. Any other value
        // restores it, so a recycled holder does not keep a stale state.
        if (triggerTime.getTime() == -1) {
            this.setupButton.setEnabled(false);
            this.setupButton.setAlpha(0.6f);
        } else  {
            this.setupButton.setEnabled(true);
            this.setupButton.setAlpha(1f);
        }
    }
}
