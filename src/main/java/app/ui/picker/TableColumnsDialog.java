/*
 * Lets the user choose two or three table columns on three linked wheels and reports the result to
 * the hosting activity through ColumnsListener. The columns come from arguments or saved state in
 * onCreateDialog; createView then builds the wheels and restores their positions from that list.
 * Each wheel's choice narrows the names offered on the wheels after it, and changing an earlier
 * wheel resets the later ones to position 0. Only the close button turns the wheel positions back
 * into columns, stores them in the shared columns field and notifies the activity.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import cc.zenbefen.R;

import dialog.ThemedDialogBase;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;
import adapter.ColumnWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public final class TableColumnsDialog extends ThemedDialogBase {

    public interface ColumnsListener {
        void onColumnsChosen(Table.Column[] columns);
    }

    private ThemedToolbar toolbar;
    private WheelRecyclerView firstWheel;
    private WheelRecyclerView secondWheel;
    private WheelRecyclerView thirdWheel;

    private ColumnWheelAdapter firstAdapter;
    private ColumnWheelAdapter secondAdapter;
    private ColumnWheelAdapter thirdAdapter;

    /**
     * Columns from arguments or saved state; replaced only by the close button, so wheel moves
     * alone never change it.
     */
    private ArrayList<Table.Column> columns;

    public TableColumnsDialog() {
    }

    /**
     * The first two wheels always add a column; the third adds one only when its current position
     * yields a name, so a missing name gives a two-column table.
     */
    private ArrayList<Table.Column> buildColumns() {
        ArrayList<Table.Column> columns = new ArrayList<>();

        String name = firstAdapter.getNameAt(firstWheel.getSelection());
        columns.add(new Table.Column(name));

        String name2 = secondAdapter.getNameAt(secondWheel.getSelection());
        columns.add(new Table.Column(name2));

        String name3 = thirdAdapter.getNameAt(thirdWheel.getSelection());
        if (name3 != null) {
            columns.add(new Table.Column(name3));
        }

        return columns;
    }

    /**
     * Copies the array into an ArrayList because the bundle stores a parcelable list under "cols",
     * the same key onCreateDialog and onSaveInstanceState use.
     */
    public static TableColumnsDialog newInstance(Table.Column[] columns) {
        TableColumnsDialog ret = new TableColumnsDialog();
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList("cols", new ArrayList<>(Arrays.asList(columns)));
        ret.setArguments(bundle);
        return ret;
    }

    /**
     * Expects at least two entries, since the first two are read without a size check.
     */
    private void restoreSelections(ArrayList<Table.Column> columns) {
        String name1 = columns.get(0).getName();
        String name2 = columns.get(1).getName();

        firstWheel.setSelection(firstAdapter.positionOf(name1));
        // Mirrors the first wheel's listener: with "name" first, the second wheel offers "icon"
        // and "value", and the third wheel offers "icon" only after "value"; otherwise the third
        // list is cleared.
        if (TextUtils.equals(name1, "name")) {
            secondAdapter.setNames("icon", "value");
            secondWheel.setSelection(secondAdapter.positionOf(name2));

            if (TextUtils.equals(name2, "value")) {
                thirdAdapter.setSingleName("icon");
            } else {
                thirdAdapter.clearNames();
            }

            // A two-column list selects third-wheel position 1 and a longer one selects position
            // 0, so buildColumns gets a name back only in the three-column case.
            if (columns.size() == 2) {
                thirdWheel.setSelection(1);
            } else {
                thirdWheel.setSelection(0);
            }
        } else {
            // With any other first column, the second wheel can only be "name", and the third
            // offers whichever of "icon" or "value" the first did not take.
            secondAdapter.setNames("name");
            secondWheel.setSelection(0);

            if (TextUtils.equals(name1, "value")) {
                thirdAdapter.setSingleName("icon");
            } else {
                thirdAdapter.setSingleName("value");
            }

            if (columns.size() == 2) {
                thirdWheel.setSelection(1);
            } else {
                thirdWheel.setSelection(0);
            }
        }
    }

    @Override
    protected void applyTheme(View dialogView, AppTheme appTheme) {
        super.applyTheme(dialogView, appTheme);

        toolbar.applyTheme(appTheme);

        ActionMenuItemView okButton = (ActionMenuItemView) dialogView.findViewById(R.id.action_close);
        ThemeUtils.applyHeaderTextStyle(okButton, appTheme);
    }

    /**
     * Each wheel gets its own adapter; the third one is filled by populateNamesWithIcons rather
     * than populateNames.
     */
    @Override
    protected View createView(final LayoutInflater inflater) {
        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.dlg_table_columns, null);

        firstWheel = view.findViewById(R.id.wheel_column1);
        firstAdapter = new ColumnWheelAdapter(context);
        firstAdapter.populateNames();
        firstWheel.setAdapter(firstAdapter);

        secondWheel = view.findViewById(R.id.wheel_column2);
        secondAdapter = new ColumnWheelAdapter(context);
        secondAdapter.populateNames();
        secondWheel.setAdapter(secondAdapter);

        thirdWheel = view.findViewById(R.id.wheel_column3);
        thirdAdapter = new ColumnWheelAdapter(context);
        thirdAdapter.populateNamesWithIcons();
        thirdWheel.setAdapter(thirdAdapter);

        // Runs before any selection listener is attached, so these setSelection calls cannot
        // trigger the cascades below that reset the second and third wheels to 0.
        restoreSelections(columns);

        firstWheel.setOnSelectionChanged(new WheelRecyclerView.WheelSelectionListener() {
            @Override
            public void onSelectionChanged(int selection, boolean byUser) {
                String name = ((ColumnWheelAdapter.ColumnItem) firstAdapter.getItem(firstWheel.getSelection())).getName();
                // Rebuilds the second and third lists for the new first column, then sends both
                // later wheels back to position 0.
                if (TextUtils.equals(name, "name")) {
                    secondAdapter.setNames("icon", "value");

                    // The second wheel is about to be reset to position 0, so its item at 0
                    // decides which list the third wheel gets.
                    if (TextUtils.equals(secondAdapter.getNameAt(0), "value")) {
                        thirdAdapter.setSingleName("icon");
                    } else {
                        thirdAdapter.clearNames();
                    }
                } else {
                    secondAdapter.setNames("name");

                    if (TextUtils.equals(name, "value")) {
                        thirdAdapter.setSingleName("icon");
                    } else {
                        thirdAdapter.setSingleName("value");
                    }
                }

                secondWheel.setSelection(0);
                thirdWheel.setSelection(0);
            }
        });

        secondWheel.setOnSelectionChanged(new WheelRecyclerView.WheelSelectionListener() {
            @Override
            public void onSelectionChanged(int selection, boolean byUser) {
                String name1 = ((ColumnWheelAdapter.ColumnItem) firstAdapter.getItem(firstWheel.getSelection())).getName();
                String name2 = ((ColumnWheelAdapter.ColumnItem) secondAdapter.getItem(secondWheel.getSelection())).getName();

                // Only a "name" first column makes the third list depend on the second; otherwise
                // the third list stays unchanged and is just reset.
                if (TextUtils.equals(name1, "name")) {
                    if (TextUtils.equals(name2, "value")) {
                        thirdAdapter.setSingleName("icon");
                    } else {
                        thirdAdapter.clearNames();
                    }
                }
                thirdWheel.setSelection(0);
            }
        });

        thirdWheel.setOnSelectionChanged(new WheelRecyclerView.WheelSelectionListener() {
            @Override
            public void onSelectionChanged(int selection, boolean byUser) {

            }
        });

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.alert_table_columns);
        toolbar.inflateMenu(R.menu.bottomsheet_dialog);

        ActionMenuItemView closeButton = view.findViewById(R.id.action_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the result in the field so a state save after this point keeps the chosen
                // columns.
                columns = buildColumns();
                if (getActivity() instanceof ColumnsListener) {
                    ((ColumnsListener) getActivity()).onColumnsChosen(columns.toArray(new Table.Column[]{}));
                }
                // Closes the dialog even if its state has already been saved.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments from newInstance.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            columns = bundle.getParcelableArrayList("cols");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the list last taken from arguments or the close button; wheel positions changed
        // since then are not kept.
        outState.putParcelableArrayList("cols", columns);
    }

}
