/*
 * Shows six connection types as a selection dialog, each labelled with the type's title resource.
 * The initial choice comes from "sel" in saved state or in the arguments, and defaults to WI_FI
 * when neither has it. A tapped type is passed to the parent fragment and the activity, whichever
 * implement ConnectionListener. On save, the row currently selected in the list is stored, so
 * recreation restores the user's latest choice.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cc.zenbefen.R;

import ui.list.ItemListAdapter;
import app.ui.base.SelectionDialog;
import com.zenbefen.android.model.enums.ConnectionType;

/**
 * @see {@link SelectionDialog}
 */
public class ConnectionPickerDialog extends SelectionDialog<ConnectionType> {

    /**
     * The array order is the display order and the index space used for selection.
     */
    private static final ConnectionType[] connectionTypes = {
            ConnectionType.ETHERNET, ConnectionType.WI_FI, ConnectionType.USB, ConnectionType.GSM,
            ConnectionType.BLUETOOTH, ConnectionType.BLE};

    public interface ConnectionListener {

        void onConnectionSelected(ConnectionType connectionType);

    }

    public static ConnectionPickerDialog newInstance(ConnectionType connectionType) {
        ConnectionPickerDialog f = new ConnectionPickerDialog();
        Bundle args = new Bundle(1);
        args.putSerializable("sel", connectionType);
        f.setArguments(args);
        return f;
    }

    private ConnectionType selected = ConnectionType.WI_FI;

    @Override
    protected ItemListAdapter<ConnectionType> createOptions(Context context) {
        ItemListAdapter<ConnectionType> adapter = new ItemListAdapter<>(new ItemListAdapter.ItemFormatter<ConnectionType>() {
            @Override
            public String format(ConnectionType item) {
                return getString(item.getTitleResId());
            }
        });

        adapter.setItemsArray(connectionTypes);

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<ConnectionType> adapter) {
        // The position of the restored type in the adapter becomes the highlighted row.
        return adapter.indexOfOrFirst(selected);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_connection);
    }

    @Override
    protected void onItemSelected(ConnectionType item, int position) {
        // Both the parent fragment and the activity can receive the selection, in that order.
        if (getParentFragment() instanceof ConnectionListener) {
            ((ConnectionListener) getParentFragment()).onConnectionSelected(item);
        }
        if (getActivity() instanceof ConnectionListener) {
            ((ConnectionListener) getActivity()).onConnectionSelected(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resetting to WI_FI first keeps the default when no bundle or no "sel" key is present.
        selected = ConnectionType.WI_FI;

        // Saved state takes priority over the arguments, matching the key written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("sel")) {
            selected = (ConnectionType) savedInstanceState.getSerializable("sel");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // adapter and list are inherited, and the item at the list's current selection is stored
        // under the key read back in onCreateDialog.
        outState.putSerializable("sel", adapter.getItem(list.getSelection()));
    }

}
