/*
 * Shows a selection dialog with three GPS accuracy labels: high, balanced and low. The highlighted
 * row comes from the "sel" argument, which is read each time the dialog is created. When the user
 * taps a row, its position is passed to the activity if the activity implements AccuracyListener.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import cc.zenbefen.R;

import ui.list.ItemListAdapter;
import app.ui.base.SelectionDialog;
import device.picker.StringPicker;

/**
 * @see {@link SelectionDialog}
 */
public class AccuracyPickerDialog extends SelectionDialog<String> {

    /**
     * Stores the preselected row index under "sel", which onCreateDialog reads back.
     */
    public static AccuracyPickerDialog newInstance(int selection) {
        AccuracyPickerDialog f = new AccuracyPickerDialog();
        Bundle args = new Bundle(1);
        args.putInt("sel", selection);
        f.setArguments(args);
        return f;
    }

    public interface AccuracyListener {

        void onAccuracySelected(int accuracy);

    }

    private int selected = 0;

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        // The order of the addItem calls fixes the reported positions: 0 is high, 1 is balanced
        // and 2 is low.
        ItemListAdapter<String> adapter = new StringPicker();
        Resources resources = context.getResources();
        adapter.addItem(resources.getString(R.string.gps_accuracy_high));
        adapter.addItem(resources.getString(R.string.gps_accuracy_balanced));
        adapter.addItem(resources.getString(R.string.gps_accuracy_low));

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        return selected;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_accuracy_picker);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // Only the activity is checked; a parent fragment that implements the listener is not
        // told.
        if (getActivity() instanceof AccuracyListener) {
            ((AccuracyListener) getActivity()).onAccuracySelected(position);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resetting to 0 first means a missing arguments bundle or a missing "sel" key selects the
        // first row.
        selected = 0;
        if (getArguments() != null) {
            selected = getArguments().getInt("sel", 0);
        }
        return super.onCreateDialog(savedInstanceState);
    }

}
