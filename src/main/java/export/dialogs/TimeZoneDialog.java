/*
 * Shows every time zone id the platform reports as a single-choice list and hands the picked id
 * back to whoever opened the dialog. newInstance stores the starting id in the arguments, and
 * onCreateDialog reads it back into tzName. The overrides createOptions, getSelectedIndex,
 * getTitle and onItemSelected give the base SelectionDialog the list, the preselected row, the
 * title and the place the result goes.
 */
package export.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;

import app.ui.base.SelectionDialog;
import app.util.FormatUtils;
import cc.zenbefen.R;
import ui.list.ItemListAdapter;

/**
 * Picks a time zone id from the ones the phone knows, ordered by offset from GMT and shown as
 * "(GMT+08:00) Australia/Perth". The choice goes to the parent fragment or else the activity
 * (TimeZoneListener).
 */
public final class TimeZoneDialog extends SelectionDialog<String> {

    /**
     * Implemented by the host that should receive the chosen id; see onItemSelected for which host
     * is asked.
     */
    public interface TimeZoneListener {
        void onTimeZoneSelected(String tzName);
    }

    private String tzName;

    /**
     * A null zone starts on the phone's own zone.
     */
    public static TimeZoneDialog newInstance(String tzName) {
        Bundle args = new Bundle(1);
        args.putString("tz", tzName);
        TimeZoneDialog dialog = new TimeZoneDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read when the dialog is created, so a null argument falls back to the phone's default
        // zone at that moment, not when newInstance ran.
        tzName = requireArguments().getString("tz");
        if (tzName == null) {
            tzName = TimeZone.getDefault().getID();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        String[] ids = TimeZone.getAvailableIDs();
        // Orders zones by raw offset, which ignores daylight saving, then by id, so a zone at
        // GMT+08:00 comes before one at GMT+09:00 and two zones at +08:00 fall in alphabetical
        // order.
        Arrays.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byOffset = Integer.compare(TimeZone.getTimeZone(a).getRawOffset(), TimeZone.getTimeZone(b).getRawOffset());
                return byOffset != 0 ? byOffset : a.compareTo(b);
            }
        });
        ItemListAdapter<String> adapter = new ItemListAdapter<>(FormatUtils::formatTimeZone);
        adapter.setItemsArray(ids);
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        // Finds the row of tzName in the sorted list, leaving an id the list lacks to
        // indexOfOrFirst.
        return adapter.indexOfOrFirst(tzName);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_select_timezone);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // A parent fragment is used only if it implements the listener; otherwise the activity is
        // tried, and if neither does, the choice is dropped without notice.
        Object host = getParentFragment() instanceof TimeZoneListener ? getParentFragment() : getActivity();
        if (host instanceof TimeZoneListener) {
            ((TimeZoneListener) host).onTimeZoneSelected(item);
        }
    }
}
