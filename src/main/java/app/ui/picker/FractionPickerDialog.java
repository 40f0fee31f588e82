/*
 * Offers a choice of decimal places as format patterns, with an extra auto row on top. The chosen
 * digit count goes to a parent fragment that implements FractionListener, or otherwise to such an
 * activity. Because of the auto row, the row index and the digit count differ by one:
 * getSelectedIndex adds one and onItemSelected subtracts one.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;

import device.picker.StringPicker;
import ui.list.ItemListAdapter;

public class FractionPickerDialog extends SelectionDialog<String> {

    /**
     * Digits after the point; a value of -1 maps to row 0, the auto row.
     */
    private int selectedFraction = 0;
    private int maxFraction = 5;

    public static FractionPickerDialog newInstance(int selected) {
        return newInstanceWithMax(selected, 5);
    }

    public static FractionPickerDialog newInstanceWithMax(int selected, int max) {
        FractionPickerDialog dialog = new FractionPickerDialog();

        Bundle bundle = new Bundle(2);
        bundle.putInt("sel", selected);
        bundle.putInt("max", max);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        ItemListAdapter<String> adapter = new StringPicker();

        adapter.addItem(context.getString(R.string.auto));

        // Example with maxFraction 2: rows are auto, #, #.#, #.## because the point is added after
        // the first pattern and one # on each step, so row k shows k-1 digits.
        StringBuilder sb = new StringBuilder("#");
        for (int i = 0; i <= maxFraction; i++) {
            adapter.addItem(sb.toString());
            if (i == 0) {
                sb.append('.');
            }
            sb.append('#');
        }

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        return selectedFraction + 1;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_fraction_picker);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // Turns the row into a digit count; the auto row at position 0 becomes -1.
        position--;

        if (getParentFragment() instanceof FractionListener) {
            ((FractionListener) getParentFragment()).onFractionSelected(position);
        } else if (getActivity() instanceof FractionListener) {
            ((FractionListener) getActivity()).onFractionSelected(position);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //reading values from optional arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedFraction = bundle.getInt("sel", 0);
            maxFraction = bundle.getInt("max", 5);
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    public interface FractionListener {

        void onFractionSelected(int fractionDigits);
    }
}
