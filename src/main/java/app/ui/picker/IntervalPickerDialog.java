/*
 * Lets the user pick an interval from SecondsFrequencyWheel and passes the chosen Integer to the
 * host activity if it implements IntervalListener. The starting value is stored under "freq", the
 * same key the frequency pickers use. onCreateDialog reads it back from saved state or the
 * arguments, and onSaveInstanceState saves it again.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import app.wheel.SecondsFrequencyWheel;
import cc.zenbefen.R;

import ui.list.ItemListAdapter;

/**
 * Picker dialog to change interval.
 */
public final class IntervalPickerDialog extends SelectionDialog<Integer> {

    /**
     * An interval value, looked up by indexOfOrFirst rather than used as a row index.
     */
    private int selectedInterval = 0;

    public static IntervalPickerDialog newInstance(int selected) {
        IntervalPickerDialog dialog = new IntervalPickerDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt("freq", selected);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<Integer> createOptions(Context context) {
        return new SecondsFrequencyWheel(context);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Integer> adapter) {
        return adapter.indexOfOrFirst(selectedInterval);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_select_interval);
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        if (getActivity() instanceof IntervalListener) {
            ((IntervalListener) getActivity()).onIntervalSelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Saved state is preferred over the arguments; a missing key gives 0.
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            selectedInterval = savedInstanceState.getInt("freq", 0);
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the starting value; a row picked in the list does not change selectedInterval.
        outState.putInt("freq", selectedInterval);
    }

    public interface IntervalListener {

        void onIntervalSelected(int freq);
    }
}
