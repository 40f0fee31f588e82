/*
 * Shows write-frequency values from an ExtendedFrequencyWheel in the SelectionDialog base and
 * passes the picked integer to the hosting activity when it implements FrequencyListener. The
 * frequency and the push flag both travel through the bundle under "freq" and "pus".
 * newInstanceWithPush writes them as arguments, onCreateDialog reads them from saved state or else
 * from arguments, and onSaveInstanceState writes them back.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cc.zenbefen.R;

import app.wheel.ExtendedFrequencyWheel;
import app.ui.base.SelectionDialog;
import ui.list.ItemListAdapter;

public final class WriteFrequencyDialog extends SelectionDialog<Integer> {

    public interface FrequencyListener {
        void onFrequencyPicked(int value);
    }

    /**
     * Both default to 0 and false when no bundle is available.
     */
    private int frequency;
    private boolean push;

    public WriteFrequencyDialog() {
    }

    @Override
    protected ItemListAdapter<Integer> createOptions(Context context) {
        // The push flag is read in onCreateDialog and handed unchanged to the wheel constructor.
        return new ExtendedFrequencyWheel(context, null, false, push);
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Integer> list) {
        // The int is boxed to an Integer for the lookup among the wheel's items.
        return list.indexOf(frequency);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_write_frequency_picker);
    }

    @Override
    protected void onItemSelected(Integer item, int position) {
        // The Integer item is unboxed to int when it is passed to the listener.
        if (getActivity() instanceof FrequencyListener) {
            ((FrequencyListener) getActivity()).onFrequencyPicked(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments from the factory methods.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            // An absent key yields 0 or false, the same as the field defaults.
            frequency = bundle.getInt("freq", 0);
            push = bundle.getBoolean("pus", false);
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("freq", frequency);
        outState.putBoolean("pus", push);
    }

    /**
     * Shorthand for newInstanceWithPush with the push flag set to false.
     */
    public static WriteFrequencyDialog newInstance(int frequency) {
        return newInstanceWithPush(frequency, false);
    }

    public static WriteFrequencyDialog newInstanceWithPush(int frequency, boolean push) {
        WriteFrequencyDialog dialog = new WriteFrequencyDialog();

        Bundle bundle = new Bundle(2);
        bundle.putInt("freq", frequency);
        bundle.putBoolean("pus", push);
        dialog.setArguments(bundle);

        return dialog;
    }
}
