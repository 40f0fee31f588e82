package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TreeSet;

/**
 * Seven day segments, Monday first. Days are ISO numbers, 1 (Monday) to 7 (Sunday). Several days
 * can be on at once unless one-day selection is set.
 */
public class DaysSegmentedSwitch extends SegmentedTextSwitch {

    public interface OnDaysSelectionChangedListener {
        void onDaysSelectionChanged(int[] days);
    }

    private final TreeSet<Integer> selectedDays = new TreeSet<>();
    private boolean oneDaySelection;
    private OnDaysSelectionChangedListener daysListener;

    public DaysSegmentedSwitch(Context context) {
        super(context);
        init();
    }

    public DaysSegmentedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        String[] titles = new String[7];
        for (int day = 1; day <= 7; day++) {
            // Calendar counts from Sunday = 1, so ISO day 7 maps to Calendar.SUNDAY.
            titles[day - 1] = weekdays[day % 7 + Calendar.SUNDAY];
        }
        setTitles(titles);
    }

    public void setOneDaySelection(boolean oneDaySelection) {
        this.oneDaySelection = oneDaySelection;
    }

    public void setOnDaysSelectionChangedListener(OnDaysSelectionChangedListener listener) {
        this.daysListener = listener;
    }

    /**
     * Shows the given days as selected, without telling the listener.
     */
    public void setSelected(int[] days) {
        selectedDays.clear();
        for (int day : days) {
            selectedDays.add(day);
        }
        refreshSegments();
    }

    /**
     * The selected days in ascending order.
     */
    public int[] getSelection() {
        int[] days = new int[selectedDays.size()];
        int i = 0;
        for (int day : selectedDays) {
            days[i++] = day;
        }
        return days;
    }

    @Override
    protected boolean isSegmentSelected(int index) {
        return selectedDays.contains(index + 1);
    }

    @Override
    protected void onSegmentClicked(int index) {
        int day = index + 1;
        if (oneDaySelection) {
            selectedDays.clear();
            selectedDays.add(day);
        } else if (!selectedDays.remove(day)) {
            selectedDays.add(day);
        }
        refreshSegments();
        if (daysListener != null) {
            daysListener.onDaysSelectionChanged(getSelection());
        }
    }
}
