/*
 * Frequency picker built on ExtendedFrequencyWheel, with an optional push row label and a
 * caller-supplied title. newInstance sets only the frequency and the push flag, while
 * newInstanceWithTitle also passes both texts. onCreateDialog reads all four values from saved
 * state or the arguments before the base dialog asks for options and title. onSaveInstanceState
 * stores all four again, so a recreated dialog looks the same.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import app.wheel.ExtendedFrequencyWheel;
import cc.zenbefen.R;

import ui.list.ItemListAdapter;

/**
 * Picker dialog to change frequency.
 */
public final class FrequencyWithPushPickerDialog extends SelectionDialog<Integer> {

    private int frequency;
    private boolean pushSupported;
    /**
     * Null until onCreateDialog, which falls back to the standard frequency title when none was
     * supplied.
     */
    private String title;
    /**
     * Stays null when the dialog is created through newInstance, and is passed to the wheel as it
     * is.
     */
    private String pushTitle;

    public static FrequencyWithPushPickerDialog newInstance(
            int frequency, boolean isPushSupported) {
        FrequencyWithPushPickerDialog dialog = new FrequencyWithPushPickerDialog();

        Bundle bundle = new Bundle(2);
        bundle.putInt("freq", frequency);
        bundle.putBoolean("isPushSupported", isPushSupported);

        dialog.setArguments(bundle);
        return dialog;
    }

    public static FrequencyWithPushPickerDialog newInstanceWithTitle(
            int frequency, boolean isPushSupported, String title, String pushTitle) {
        FrequencyWithPushPickerDialog dialog = new FrequencyWithPushPickerDialog();

        Bundle bundle = new Bundle(4);
        bundle.putInt("freq", frequency);
        bundle.putBoolean("isPushSupported", isPushSupported);
        bundle.putString("title", title);
        bundle.putString("push", pushTitle);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<Integer> createOptions(Context context) {
        // The wheel is given the push label, a fixed true flag and the push support flag.
        return new ExtendedFrequencyWheel(context, pushTitle, true, pushSupported);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Integer> adapter) {
        return adapter.indexOfOrFirst(frequency);
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        // Reports to this class's own nested FrequencyListener, not to the one in
        // FrequencyPickerDialog.
        if (getActivity() instanceof FrequencyListener) {
            ((FrequencyListener) getActivity()).onFrequencySelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // Missing keys give 0, false, null and null.
        if (savedInstanceState != null) {
            frequency = savedInstanceState.getInt("freq", 0);
            pushSupported = savedInstanceState.getBoolean("isPushSupported", false);
            title = savedInstanceState.getString("title");
            pushTitle = savedInstanceState.getString("push");
        }
        // Applied after reading the bundles, so both a missing key and a null passed to
        // newInstanceWithTitle get the default.
        if (title == null) {
            title = getString(R.string.title_frequency_picker);
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("freq", frequency); //saving selected frequency
        outState.putBoolean("isPushSupported", pushSupported);
        // The resolved title is saved, so after recreation the default string is restored as if it
        // had been passed in.
        outState.putString("title", title);
        outState.putString("push", pushTitle);
    }

    public interface FrequencyListener {

        void onFrequencySelected(int frequency);
    }
}
