/*
 * Selection dialog over the labels of a Menu widget. newInstance copies the widget id, label,
 * label list and zero-based current choice into arguments. onCreateDialog loads them into fields
 * before calling the superclass. The overridden option, selection and title methods read those
 * fields. A picked row is reported to the activity as its position and label.
 */
package export.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.model.widget.interfaces.Menu;

import app.ui.base.SelectionDialog;
import app.util.NumberParser;
import ui.list.ItemListAdapter;

/**
 * Picks one label of a Menu widget. The widget's value is the one-based index of its label; the
 * choice goes to the activity as a zero-based index with the label.
 */
public final class MenuDialog extends SelectionDialog<String> {

    public interface MenuDialogListener {
        void onMenuSelected(int menuWidgetId, int selectedId, String value);
    }

    private int widgetId;
    private String title;
    private String[] labels;
    private int selectedIndex;

    public static MenuDialog newInstance(Menu menu) {
        Bundle args = new Bundle(4);
        args.putInt("widget_id", menu.getId());
        args.putString("title", menu.getLabel());
        args.putStringArray("labels", menu.getLabels());
        // Converts the one-based widget value to the zero-based row. For example, value "3" gives
        // index 2. If parsing yields the passed fallback of 1, the first label (index 0) is
        // selected.
        args.putInt("selected", NumberParser.parseInt(menu.getValue(), 1) - 1);
        MenuDialog dialog = new MenuDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // These fields must be filled before super.onCreateDialog runs, since the overridden
        // methods below read them.
        widgetId = args.getInt("widget_id");
        title = args.getString("title");
        labels = args.getStringArray("labels");
        selectedIndex = args.getInt("selected");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        // Each label is shown as its own text.
        ItemListAdapter<String> adapter = new ItemListAdapter<>(label -> label);
        adapter.setItemsArray(labels);
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        return selectedIndex;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // position is the zero-based row, not the widget's one-based value. Only the activity is
        // asked: a parent fragment is never checked, and nothing is sent if the activity is not a
        // listener.
        if (getActivity() instanceof MenuDialogListener) {
            ((MenuDialogListener) getActivity()).onMenuSelected(widgetId, position, item);
        }
    }
}
