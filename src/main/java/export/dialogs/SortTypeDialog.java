/*
 * The sort type and widget id come from a WelteRa and are read in onCreateDialog, and the wheel
 * lists every SortType value. The chosen value goes, with the widget id, to a hosting activity
 * that implements SortTypeListener.
 */
package export.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.SortType;

import app.resources.ResourceIds;
import device.picker.SortTypePicker;
import app.ui.base.SelectionDialog;
import ui.list.ItemListAdapter;

/**
 * Picks a sort type for a WelteRa widget and reports it together with the widget id.
 */
public final class SortTypeDialog extends SelectionDialog<SortType> {

    private int widgetId;
    /**
     * Set only in onCreateDialog; the wheel's choice never updates it. It is null when no sort
     * type was stored.
     */
    private SortType sortType;

    public static SortTypeDialog newInstance(WelteRa tiles) {
        SortTypeDialog dialogFragment = new SortTypeDialog();
        Bundle args = new Bundle(2);
        args.putInt("widget_id", tiles.getId());
        args.putSerializable("sortType", tiles.getSortType());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected ItemListAdapter<SortType> createOptions(Context ctx) {
        SortTypePicker adapter = new SortTypePicker(ctx);
        // The wheel shows all SortType values in enum declaration order.
        adapter.setItemsArray(SortType.values());
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<SortType> adapter) {
        // The adapter decides the starting index from the stored sortType.
        return adapter.indexOfOrFirst(sortType);
    }

    @Override
    protected String getTitle() {
        return getString(ResourceIds.titleSortBy);
    }

    @Override
    protected void onItemSelected(SortType item, int position) {
        // Nothing is reported when the activity does not implement SortTypeListener.
        if (getActivity() instanceof SortTypeListener) {
            ((SortTypeListener) getActivity()).onSortTypeSelected(widgetId, item);
        }
    }

    public interface SortTypeListener {
        void onSortTypeSelected(int widgetId, SortType sortType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state is used first, then the arguments; with neither, widgetId stays 0 and
        // sortType null.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widget_id");
            sortType = (SortType) savedInstanceState.getSerializable("sortType");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widget_id", widgetId);
        // This saves the sort type from creation, not the one picked on the wheel, so a restored
        // dialog starts at the same entry.
        outState.putSerializable("sortType", sortType);
    }

}
