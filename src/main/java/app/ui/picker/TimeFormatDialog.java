/*
 * Shows the time format patterns from TimeInput.TIME_FORMATS in the SelectionDialog base and
 * passes the picked pattern to the hosting activity when it implements FormatListener. The current
 * pattern is read in onCreateDialog from saved state, or else from the arguments set by
 * newInstance. It falls back to the first format, and onSaveInstanceState writes it back under the
 * "format" key.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cc.zenbefen.R;

import app.ui.base.SelectionDialog;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import device.picker.StringPicker;
import ui.list.ItemListAdapter;

public final class TimeFormatDialog extends SelectionDialog<String> {

    public interface FormatListener {
        void onFormatPicked(String formatPattern);
    }

    private String format;

    public TimeFormatDialog() {
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        // Only the shown label changes: an "aa" token reads as "AM/PM", so "hh:mm aa" shows as
        // "hh:mm AM/PM", while the stored items stay the raw patterns.
        ItemListAdapter<String> adapter = new StringPicker(new ItemListAdapter.ItemFormatter<String>() {
            @Override
            public String format(String item) {
                return item.replace("aa", "AM/PM");
            }
        });
        adapter.setItemsArray(TimeInput.TIME_FORMATS);

        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> list) {
        // onCreateDialog always leaves format non-null, so the lookup is made with an actual
        // pattern.
        return list.indexOf(format);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.prompt_timeformat);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        if (getActivity() instanceof FormatListener) {
            ((FormatListener) getActivity()).onFormatPicked(item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments from newInstance.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            format = bundle.getString("format");
        }

        // Covers both a missing bundle and a missing or null "format" value.
        if (format == null) {
            format = TimeInput.TIME_FORMATS[0];
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("format", format);
    }

    /**
     * Puts the initial pattern in the arguments so it survives the fragment being recreated.
     */
    public static TimeFormatDialog newInstance(String format) {
        TimeFormatDialog contentTypeDialog = new TimeFormatDialog();

        Bundle bundle = new Bundle(1);
        bundle.putString("format", format);
        contentTypeDialog.setArguments(bundle);

        return contentTypeDialog;
    }
}
