/*
 * Lets the user pick a frequency from the values of MinutesHoursFrequencyWheel and passes the
 * chosen Integer to the host activity. The starting value travels under "freq" in the arguments.
 * onCreateDialog re-reads it from saved state after recreation, and onSaveInstanceState writes it
 * back.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import app.wheel.MinutesHoursFrequencyWheel;
import cc.zenbefen.R;

import ui.list.ItemListAdapter;

/**
 * Picker dialog to change frequency.
 */
public final class FrequencyPickerDialog extends SelectionDialog<Integer> {

    /**
     * A frequency value, not a row index; indexOfOrFirst looks up its row.
     */
    private int selectedFrequency;

    public static FrequencyPickerDialog newInstance(int selected) {
        FrequencyPickerDialog dialog = new FrequencyPickerDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt("freq", selected);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<Integer> createOptions(Context context) {
        return new MinutesHoursFrequencyWheel(context);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Integer> adapter) {
        return adapter.indexOfOrFirst(selectedFrequency);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_frequency_picker);
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        // Only an activity implementing this class's own FrequencyListener is told; the listener
        // nested in FrequencyWithPushPickerDialog is a separate type.
        if (getActivity() instanceof FrequencyListener) {
            ((FrequencyListener) getActivity()).onFrequencySelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state is preferred over the arguments; a missing key gives 0.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            selectedFrequency = savedInstanceState.getInt("freq", 0);
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("freq", selectedFrequency);
    }

    public interface FrequencyListener {

        void onFrequencySelected(int frequency);
    }
}
