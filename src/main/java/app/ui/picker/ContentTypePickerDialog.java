/*
 * Lists every Mail.ContentType by its label in a SelectionDialog and reports the choice to the
 * host activity. The current type comes from the "contentType" argument set by newInstance or,
 * after recreation, from saved state. onCreateDialog reads it before the base dialog is built and
 * falls back to TEXT_HTML when neither bundle holds a value.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;

import com.zenbefen.android.model.widget.notifications.Mail;

import ui.list.ItemListAdapter;

/**
 * Picker dialog to change mail content type.
 */
public final class ContentTypePickerDialog extends SelectionDialog<Mail.ContentType> {

    /**
     * Starts as TEXT_HTML, but onCreateDialog may overwrite it with null from a bundle, which is
     * why it applies the default again.
     */
    private Mail.ContentType contentType = Mail.ContentType.TEXT_HTML;

    public static ContentTypePickerDialog newInstance(Mail.ContentType contentType) {
        ContentTypePickerDialog dialog = new ContentTypePickerDialog();

        Bundle bundle = new Bundle(1);
        bundle.putSerializable("contentType", contentType);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<Mail.ContentType> createOptions(Context context) {
        ItemListAdapter<Mail.ContentType> adapter = new ItemListAdapter<>(
                new ItemListAdapter.ItemFormatter<Mail.ContentType>() {
                    @Override
                    public String format(Mail.ContentType item) {
                        // Rows show each constant's label field rather than its toString.
                        return item.label;
                    }
                });
        adapter.setItemsArray(Mail.ContentType.values());
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<Mail.ContentType> adapter) {
        return adapter.indexOfOrFirst(contentType);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_content_type_picker);
    }

    @Override
    protected void onItemSelected(Mail.ContentType item, int position) {
        // Only the host activity is notified; a parent fragment is not consulted.
        if (getActivity() instanceof ContentTypeListener) {
            ((ContentTypeListener) getActivity()).onContentTypeSelected(item);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority, so the value kept by onSaveInstanceState survives recreation
        // instead of the original argument.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            contentType = (Mail.ContentType) savedInstanceState.getSerializable("contentType");
        }

        // A bundle without the key, or newInstance(null), yields null here; the default keeps a
        // concrete value to highlight.
        if (contentType == null) {
            contentType = Mail.ContentType.TEXT_HTML;
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the arguments, so onCreateDialog reads both bundles alike.
        outState.putSerializable("contentType", contentType);
    }

    public interface ContentTypeListener {

        void onContentTypeSelected(Mail.ContentType contentType);
    }
}
