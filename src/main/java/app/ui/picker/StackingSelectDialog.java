/*
 * Shows a single-choice dialog that lists every Stacking value by its localized title, preselects
 * the current value and reports the user's pick. The starting value goes in through newInstance
 * arguments under the key "sel". onCreateDialog reads it from saved state first and falls back to
 * the arguments, and onSaveInstanceState writes it back under the same key. A pick goes to the
 * parent fragment and to the host activity, each only if it implements StackingSelectListener.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;

import com.zenbefen.android.model.widget.displays.supergraph.Stacking;

import ui.list.ItemListAdapter;

public class StackingSelectDialog extends SelectionDialog<Stacking> {

    /**
     * Default used when neither saved state nor the arguments hold "sel".
     */
    private Stacking selectedStacking = Stacking.NO_STACKING;

    @Override
    protected String getTitle() {
        return getString(R.string.title_select_stacking);
    }

    @Override
    protected ItemListAdapter<Stacking> createOptions(Context context) {
        ItemListAdapter<Stacking> itemListAdapter = new ItemListAdapter<>(new ItemListAdapter.ItemFormatter<Stacking>() {
            @Override
            public String format(Stacking item) {
                return getString(item.getTitleResId());
            }
        });
        itemListAdapter.setItemsArray(Stacking.values());
        return itemListAdapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Stacking> adapter) {
        return adapter.indexOfOrFirst(selectedStacking);
    }

    @Override
    protected void onItemSelected(Stacking selected, int selectedPosition) {
        // Both checks run on their own, so if the fragment and the activity both implement the
        // listener, each gets the callback.
        if (getParentFragment() instanceof StackingSelectListener) {
            ((StackingSelectListener) getParentFragment()).onStackingSelected(selected);
        }
        if (getActivity() instanceof StackingSelectListener) {
            ((StackingSelectListener) getActivity()).onStackingSelected(selected);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved bundle wins, and on first creation the arguments supply the
        // value.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("sel")) {
            selectedStacking = (Stacking) savedInstanceState.getSerializable("sel");
        }

        // The bundle passed up may be the arguments rather than real saved state.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the value loaded in onCreateDialog, so a recreated dialog preselects the same
        // item.
        outState.putSerializable("sel", selectedStacking);
    }

    public static StackingSelectDialog newInstance(Stacking stacking) {
        StackingSelectDialog selectDialog = new StackingSelectDialog();
        // A capacity of 1 matches the single entry put below.
        Bundle args = new Bundle(1);
        args.putSerializable("sel", stacking);
        selectDialog.setArguments(args);
        return selectDialog;
    }

    public interface StackingSelectListener {
        void onStackingSelected(Stacking stacking);
    }

}
