/*
 * Offers every WidgetProperty value in the SelectionDialog base, through a WidgetPropertyWheel
 * adapter, and passes the pick on to listeners. The hosting activity and the parent fragment are
 * each notified when they implement PropertyListener. The preselected property is read from the
 * "selection" key of saved state or arguments in onCreateDialog and written back in
 * onSaveInstanceState.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cc.zenbefen.R;

import app.wheel.WidgetPropertyWheel;
import app.ui.base.SelectionDialog;
import com.zenbefen.android.model.enums.WidgetProperty;
import ui.list.ItemListAdapter;

public final class WidgetPropertyDialog extends SelectionDialog<WidgetProperty> {

    public interface PropertyListener {
        void onPropertyPicked(WidgetProperty property);
    }

    private WidgetProperty property;

    public WidgetPropertyDialog() {
    }

    @Override
    protected ItemListAdapter<WidgetProperty> createOptions(Context context) {
        ItemListAdapter<WidgetProperty> adapter = new WidgetPropertyWheel();
        adapter.setItemsArray(WidgetProperty.values());

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<WidgetProperty> list) {
        // A null property, as left by newInstance, selects the first enum value instead of looking
        // it up.
        return property == null ? 0 : list.indexOf(property);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.prompt_menu_edit_hint);
    }

    @Override
    protected void onItemSelected(WidgetProperty item, int position) {
        if (getActivity() instanceof PropertyListener) {
            ((PropertyListener) getActivity()).onPropertyPicked(item);
        }
        // Checked independently of the activity, so if both the activity and the parent fragment
        // implement the listener, both are called.
        if (getParentFragment() instanceof PropertyListener) {
            ((PropertyListener) getParentFragment()).onPropertyPicked(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            // Stays null when the key is absent; getSerializable then returns null and the cast
            // accepts it.
            property = (WidgetProperty) bundle.getSerializable("selection");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("selection", property);
    }

    /**
     * Sets no arguments, so the first show starts with no preselected property.
     */
    public static WidgetPropertyDialog newInstance() {
        WidgetPropertyDialog dialog = new WidgetPropertyDialog();
        return dialog;
    }
}
