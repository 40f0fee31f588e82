/*
 * Shows every AggregationFunction value as a single-choice list in a SelectionDialog and reports
 * the picked value to the parent fragment. The preselected value arrives through the "selected"
 * argument set by newInstance. onCreateDialog restores it from saved state before the base dialog
 * is built, and onSaveInstanceState writes it back so the highlighted row survives recreation.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;

import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import ui.list.ItemListAdapter;

/**
 * Picker dialog to change aggregation function.
 */
public final class AggregationPickerDialog extends SelectionDialog<AggregationFunction> {

    /**
     * Value to highlight, read in onCreateDialog; it stays null when neither bundle holds one, and
     * is then handed to indexOfOrFirst as null.
     */
    private AggregationFunction selectedFunction;

    public static AggregationPickerDialog newInstance(AggregationFunction selected) {
        AggregationPickerDialog dialog = new AggregationPickerDialog();

        Bundle bundle = new Bundle(1);
        bundle.putSerializable("selected", selected);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<AggregationFunction> createOptions(Context context) {
        ItemListAdapter<AggregationFunction> adapter = new ItemListAdapter<>(
                new ItemListAdapter.ItemFormatter<AggregationFunction>() {
                    @Override
                    public String format(AggregationFunction item) {
                        return item.toString();
                    }
                });
        // Rows are the enum constants in declaration order, each labelled by its toString.
        adapter.setItemsArray(AggregationFunction.values());
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<AggregationFunction> adapter) {
        return adapter.indexOfOrFirst(selectedFunction);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_select_formula);
    }

    @Override
    protected void onItemSelected(AggregationFunction item, int position) {
        // Only a parent fragment implementing AggregationListener is told; when the host is an
        // activity, the choice goes nowhere.
        if (getParentFragment() instanceof AggregationListener) {
            ((AggregationListener) getParentFragment()).onAggregationSelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so a value kept by onSaveInstanceState is
        // not replaced by the original newInstance value after recreation.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            selectedFunction = (AggregationFunction) savedInstanceState.getSerializable("selected");
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "selected" key as the arguments, so onCreateDialog can read either bundle
        // the same way.
        outState.putSerializable("selected", selectedFunction);
    }

    public interface AggregationListener {

        void onAggregationSelected(AggregationFunction function);
    }
}
