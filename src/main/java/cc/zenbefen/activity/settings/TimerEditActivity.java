/*
 * Edits a timer widget: two buttons open a time picker for the start and stop times, two number
 * inputs set the low and high values, and a font-size switch writes its choice straight to the
 * widget. Picked times are held in the startTime and stopTime fields in the device's default zone;
 * loadWidget fills them from the widget's UTC seconds and applyChanges converts them back. The
 * sourceType string given to the picker ("start" or "stop") routes each result in onTimeSelected
 * to the matching field and button.
 */
package cc.zenbefen.activity.settings;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.widget.pin.NumberEditText;

import export.dialogs.TimeSelectDialog;
import app.util.FormatUtils;

public final class TimerEditActivity extends TargetColorEditActivity<Timer> implements TimeSelectDialog.TimeSelectListener {

    private NumberEditText lowInput;
    private NumberEditText highInput;

    private FontSizeSwitch fontSizeSwitch;
    /**
     * Applied immediately rather than in applyChanges; the null check skips events that arrive
     * while no widget is loaded.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            Widget widget = TimerEditActivity.this.widget;
            if (widget != null) {
                ((Timer) widget).setFontSize(fontSize);
            }
        }
    };

    private Time startTime;
    private Time stopTime;
    private Button startButton;
    private Button stopButton;
    private boolean is24HourFormat;

    /**
     * Only the start and stop buttons are registered with this listener, so any ID other than the
     * start button is treated as the stop button.
     */
    private final View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_start) {
                showStartPicker();
            } else {
                showStopPicker();
            }
        }
    };

    private void showStartPicker() {
        showTimePicker(new Time(startTime), "start");
    }

    private void showStopPicker() {
        showTimePicker(new Time(stopTime), "stop");
    }

    /**
     * Any dialog still attached under the shared tag is removed in the same transaction, so only
     * one picker is open at a time; the picker follows the device's 12/24-hour setting read in
     * loadWidget or onResume.
     */
    private void showTimePicker(Time time, String sourceType) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("time_select_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        TimeSelectDialog dialog = TimeSelectDialog.newInstance(time, sourceType);
        dialog.setIs24Hour(is24HourFormat)
                .setNeverAllowed(true)
                .show(ft, "time_select_dialog");
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        Timer widget = this.widget;

        // Empty inputs fall back to 0 for low and 1 for high.
        float defPinLow = 0;
        float defPinHigh = 1;

        float pinLow = lowInput.getValueOrDefault(defPinLow);
        float pinHigh = highInput.getValueOrDefault(defPinHigh);

        String startValue;
        // A fractional value keeps its decimals only while the input is in edit mode; otherwise
        // the cast truncates, e.g. 2.5 in edit mode gives "2.5", 3.0 gives "3", and 2.5 outside
        // edit mode gives "2".
        if (lowInput.isEditMode() && Float.compare(pinLow, Math.round(pinLow)) != 0) {
            startValue = String.valueOf(pinLow);
        } else {
            startValue = String.valueOf((int) pinLow);
        }

        String stopValue;
        if (highInput.isEditMode() && Float.compare(pinHigh, Math.round(pinHigh)) != 0) {
            stopValue = String.valueOf(pinHigh);
        } else {
            stopValue = String.valueOf((int) pinHigh);
        }

        // The value is overwritten with the formatted low value only when low or high differs from
        // what the widget held, so this comparison must run before setLow and setHigh replace
        // them.
        if (Float.compare(pinLow, widget.getLow()) != 0 || Float.compare(pinHigh, widget.getHigh()) != 0) {
            widget.setValue(startValue);
        }
        widget.setLow(pinLow);
        widget.setHigh(pinHigh);

        // Times are stored as seconds in UTC. loadWidget converts them back to the device's
        // default zone.
        int startTime = this.startTime.toSecondsInUTC();
        int stopTime = this.stopTime.toSecondsInUTC();
        widget.setStartTime(startTime);
        widget.setStartValue(stopValue);
        widget.setStopTime(stopTime);
        widget.setStopValue(startValue);
    }

    @Override
    protected void onPinChanged(Pin pin, int pinIndex) {
        super.onPinChanged(pin, pinIndex);

        // Both number inputs are refreshed from the newly chosen pin, here and in onPinSelected.
        lowInput.updateFromPin(pin);
        highInput.updateFromPin(pin);
    }

    @Override
    public void onPinSelected(Pin pin, int pinIndex) {
        super.onPinSelected(pin, pinIndex);

        lowInput.updateFromPin(pin);
        highInput.updateFromPin(pin);
    }

    @Override
    public void onTimeSelected(Time time, String sourceType) {
        // A result with any other sourceType changes no field, but the widget is still cleared; a
        // picked time stays only in memory until applyChanges stores it.
        if ("start".equals(sourceType)) {
            this.startTime = time;
            startButton.setText(FormatUtils.formatTime(time, is24HourFormat, true));
            startButton.setSelected(!startTime.isNever());
        } else if ("stop".equals(sourceType)) {
            this.stopTime = time;
            stopButton.setText(FormatUtils.formatTime(time, is24HourFormat, true));
            stopButton.setSelected(!stopTime.isNever());
        }

        widget.clear();
    }

    @Override
    protected void loadWidget(Timer widget) {
        super.loadWidget(this.widget);

        // The widget holds UTC seconds; they are converted to the device's default zone for
        // display and editing.
        startTime = Time.createTimeFromUTCToDefaultTZ(widget.getStartTime());
        stopTime = Time.createTimeFromUTCToDefaultTZ(widget.getStopTime());

        is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
        startButton.setText(FormatUtils.formatTime(startTime, this.is24HourFormat, true));
        stopButton.setText(FormatUtils.formatTime(stopTime, this.is24HourFormat, true));
        // Each button is shown as selected only while its time is not a never time.
        startButton.setSelected(!startTime.isNever());
        stopButton.setSelected(!stopTime.isNever());

        lowInput.bindWidget(widget);
        lowInput.setValue(widget.getLow());
        highInput.bindWidget(widget);
        highInput.setValue(widget.getHigh());

        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 12/24-hour preference is read again on every resume, so a change made in system
        // settings while the activity was paused is reflected in both button labels.
        is24HourFormat = DateFormat.is24HourFormat(this);
        startButton.setText(FormatUtils.formatTime(startTime, is24HourFormat, true));
        stopButton.setText(FormatUtils.formatTime(stopTime, is24HourFormat, true));
        startButton.setSelected(!startTime.isNever());
        stopButton.setSelected(!stopTime.isNever());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIMER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_timer;
    }

    @Override
    protected void initViews() {
        super.initViews();

        startButton = (Button) findViewById(R.id.button_start);
        stopButton = (Button) findViewById(R.id.button_stop);
        lowInput = (NumberEditText) findViewById(R.id.edit_low);
        highInput = (NumberEditText) findViewById(R.id.edit_high);

        startButton.setOnClickListener(clickListener2);
        stopButton.setOnClickListener(clickListener2);

        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

}
