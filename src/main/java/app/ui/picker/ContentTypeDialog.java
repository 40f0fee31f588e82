/*
 * Shows a two-item list of content types through the SelectionDialog base and passes the picked
 * string to the hosting activity when it implements ContentTypeListener. The current value is read
 * in onCreateDialog before the base dialog is built. It comes from saved state after recreation,
 * or otherwise from the arguments set by newInstance. onSaveInstanceState writes it back under the
 * same "contentType" key, so those two methods and newInstance must agree on that key.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cc.zenbefen.R;

import app.ui.base.SelectionDialog;
import device.picker.StringPicker;
import ui.list.ItemListAdapter;

public final class ContentTypeDialog extends SelectionDialog<String> {

    public interface ContentTypeListener {
        void onContentTypePicked(String contentType);
    }

    /**
     * Current type used to mark the initial selection; it is only ever replaced in onCreateDialog,
     * not when the user picks an item.
     */
    private String contentType = "application/json";

    public ContentTypeDialog() {
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        ItemListAdapter<String> adapter = new StringPicker();
        adapter.addItem("application/json");
        adapter.addItem("text/plain");

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> list) {
        // Relies on onCreateDialog having already set contentType, which it always leaves
        // non-null.
        return list.indexOf(contentType);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_content_type_picker);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        if (getActivity() instanceof ContentTypeListener) {
            ((ContentTypeListener) getActivity()).onContentTypePicked(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence, so after recreation the saved value wins over the one
        // first passed to newInstance.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            contentType = bundle.getString("contentType");
        }

        // getString returns null for a missing key or a null argument, which would overwrite the
        // field initializer, so the JSON default is applied again here.
        if (contentType == null) {
            contentType = "application/json";
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("contentType", contentType);
    }

    /**
     * Keeps the initial type in the arguments so it survives the framework recreating the
     * fragment.
     */
    public static ContentTypeDialog newInstance(String contentType) {
        ContentTypeDialog contentTypeDialog = new ContentTypeDialog();

        Bundle bundle = new Bundle(1);
        bundle.putString("contentType", contentType);
        contentTypeDialog.setArguments(bundle);

        return contentTypeDialog;
    }
}
