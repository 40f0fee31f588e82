package export.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;
import device.picker.AmPmPicker;
import device.picker.TimePicker;
import ui.list.ItemListAdapter;

/**
 * Picks a time of day on hour, minute and second wheels, with an AM/PM wheel in 12-hour mode. OK
 * hands the time, with the tag given to newInstance, to the parent fragment or else the activity
 * (TimeSelectListener). The wheels are TimePicker lists. When "never" is allowed, the title bar
 * also offers it; it hands back a time with no value set.
 */
public final class TimeSelectDialog extends SelectionDialog<Integer> {

    public interface TimeSelectListener {
        void onTimeSelected(Time time, String tag);
    }

    private String tag;
    private int hour;
    private int min;
    private int sec;
    private boolean neverAllowed;
    private boolean sunAllowed;
    private boolean is24Hour = true;
    private boolean timeEnabled = true;

    private WheelRecyclerView minWheel;
    private WheelRecyclerView secWheel;
    private WheelRecyclerView amPmWheel;

    public static TimeSelectDialog newInstance(Time time, String tag) {
        return newInstance(time, false, tag);
    }

    /**
     * An unset time (or a sunrise/sunset mark) starts the wheels at 00:00:00.
     */
    public static TimeSelectDialog newInstance(Time time, boolean neverAllowed, String tag) {
        boolean set = time != null && time.getHour() >= 0;
        Bundle args = new Bundle(7);
        args.putString("tag", tag);
        args.putInt("hour", set ? time.getHour() : 0);
        args.putInt("min", set ? time.getMin() : 0);
        args.putInt("sec", set ? time.getSec() : 0);
        args.putBoolean("never", neverAllowed);
        TimeSelectDialog dialog = new TimeSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public TimeSelectDialog setIs24Hour(boolean is24Hour) {
        requireArguments().putBoolean("is24", is24Hour);
        return this;
    }

    public TimeSelectDialog setNeverAllowed(boolean neverAllowed) {
        requireArguments().putBoolean("never", neverAllowed);
        return this;
    }

    /** False hides the seconds wheel. */
    public TimeSelectDialog setSecondsAllowed(boolean secondsAllowed) {
        requireArguments().putBoolean("seconds", secondsAllowed);
        return this;
    }

    /** True offers sunrise and sunset first on the hour wheel; they hand back a time with that mark. */
    public TimeSelectDialog setSunriseSunsetAllowed(boolean allowed) {
        requireArguments().putBoolean("sun", allowed);
        return this;
    }

    /**
     * False hides the wheels, leaving only the title bar actions.
     */
    public TimeSelectDialog setTimeEnabled(boolean timeEnabled) {
        requireArguments().putBoolean("timeEnabled", timeEnabled);
        return this;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        tag = args.getString("tag");
        hour = args.getInt("hour");
        min = args.getInt("min");
        sec = args.getInt("sec");
        neverAllowed = args.getBoolean("never");
        sunAllowed = args.getBoolean("sun");
        is24Hour = args.getBoolean("is24", true);
        timeEnabled = args.getBoolean("timeEnabled", true);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * 24-hour mode lists 0 to 23 (TimePicker mode 2); 12-hour mode lists 12, 1 to 11 (mode 3).
     * With sunrise and sunset allowed, modes 4 and 5 put those two marks first.
     */
    @Override
    protected ItemListAdapter<Integer> createOptions(Context context) {
        return new TimePicker(context, sunAllowed ? (is24Hour ? 4 : 5) : (is24Hour ? 2 : 3));
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Integer> adapter) {
        return (sunAllowed ? 2 : 0) + (is24Hour ? hour : hour % 12);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_select_time);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        View hourWheel = super.createContentView(inflater);
        int height = hourWheel.getLayoutParams().height;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(hourWheel, new LinearLayout.LayoutParams(0, height, 1f));
        minWheel = addWheel(row, new TimePicker(context, 0), min, height);
        secWheel = addWheel(row, new TimePicker(context, 1), sec, height);
        secWheel.setVisibility(requireArguments().getBoolean("seconds", true) ? View.VISIBLE : View.GONE);
        if (!is24Hour) {
            amPmWheel = addWheel(row, new AmPmPicker(), hour < 12 ? 0 : 1, height);
        }
        row.setVisibility(timeEnabled ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        if (neverAllowed) {
            MenuItem never = toolbar.getMenu().add(R.string.action_never);
            never.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            never.setOnMenuItemClickListener(item -> {
                deliver(new Time());
                dismissAllowingStateLoss();
                return true;
            });
        }
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        // The hour wheel's sunrise and sunset items are the marks themselves (-2, -3).
        if (item < 0) {
            deliver(Time.createTimeFromTZ(item, null));
            return;
        }
        int h = is24Hour ? item : item % 12;
        if (!is24Hour && amPmWheel != null && amPmWheel.getSelection() == 1) {
            h += 12;
        }
        deliver(new Time(h, minWheel.getSelection(), secWheel.getSelection()));
    }

    private void deliver(Time time) {
        Object host = getParentFragment() instanceof TimeSelectListener ? getParentFragment() : getActivity();
        if (host instanceof TimeSelectListener) {
            ((TimeSelectListener) host).onTimeSelected(time, tag);
        }
    }

    private static WheelRecyclerView addWheel(LinearLayout row, ItemListAdapter<?> adapter, int selection, int height) {
        WheelRecyclerView wheel = new WheelRecyclerView(row.getContext());
        wheel.setAdapter(adapter);
        row.addView(wheel, new LinearLayout.LayoutParams(0, height, 1f));
        wheel.setSelection(selection);
        return wheel;
    }
}
