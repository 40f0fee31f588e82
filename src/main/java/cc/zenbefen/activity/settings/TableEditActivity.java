/*
 * Settings screen for a table widget on top of TargetColorEditActivity, adding a columns picker
 * and two yes/no switches for clickable rows and row reordering. The switch listeners write to the
 * widget as soon as they fire, and the columns picked in TableColumnsDialog reach the widget
 * through onColumnsChosen, which also refreshes the button label. loadWidget sets the controls
 * from the widget, and applyChanges marks every row selected when rows are not clickable.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import app.ui.picker.TableColumnsDialog;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

/**
 * Activity that allows to edit table
 */
public final class TableEditActivity extends TargetColorEditActivity<Table> implements TableColumnsDialog.ColumnsListener {

    private PickerButton columnsButton;

    private SwitchTextLayout clickableSwitch;
    private SwitchTextLayout reorderingSwitch;

    /**
     * Shared by initViews and loadWidget so the same listener can be detached and reattached.
     */
    private SwitchButton.SwitchCheckedListener clickableListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton button, boolean isChecked) {
            widget.setClickableRows(isChecked);
        }
    };

    private SwitchButton.SwitchCheckedListener reorderingListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton button, boolean isChecked) {
            widget.setReorderingAllowed(isChecked);
        }
    };

    /**
     * Unknown column names map to an empty title that still gets a separator in the label.
     */
    private String getColumnTitle(String column) {
        if ("name".equals(column)) {
            return getString(R.string.table_column_name);
        } else if ("value".equals(column)) {
            return getString(R.string.table_column_value);
        } else if ("icon".equals(column)) {
            return getString(R.string.table_column_icon);
        }
        return "";
    }

    private void showColumnsDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Removing a previous picker under the same tag keeps only one open.
        Fragment prev = fragmentManager.findFragmentByTag("columns_select");
        if (prev != null) {
            ft.remove(prev);
        }

        // The picker starts from the widget's current columns.
        TableColumnsDialog dialog = TableColumnsDialog.newInstance(widget.getColumns());
        dialog.show(ft, "columns_select");
    }

    /**
     * Titles are joined with space, separator, space; e.g. two columns give title, space,
     * separator, space, title, and an empty array gives empty text.
     */
    private void updateColumnsLabel(Table.Column[] columns) {
        StringBuilder text = new StringBuilder();
        String separtor = getString(R.string.table_column_separtor);

        for (Table.Column c : columns) {
            if (text.length() > 0) {
                text.append(' ');
                text.append(separtor);
                text.append(' ');
            }
            text.append(getColumnTitle(c.getName()));
        }
        columnsButton.setText(text.toString());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // Rows that cannot be clicked are all marked selected.
        if (!widget.isClickableRows()) {
            for (Table.Row row : widget.getRows()) {
                row.setSelected(true);
            }
        }
    }

    @Override
    public void onColumnsChosen(Table.Column[] columns) {
        widget.setColumns(columns);
        updateColumnsLabel(columns);
    }

    @Override
    protected void loadWidget(Table widget) {
        super.loadWidget(widget);
        // The listener is detached so setChecked cannot route the loaded state back through the
        // widget setter, then reattached for user changes.
        clickableSwitch.setOnCheckedChangeListener(null);
        clickableSwitch.setChecked(widget.isClickableRows());
        clickableSwitch.setOnCheckedChangeListener(clickableListener);

        reorderingSwitch.setOnCheckedChangeListener(null);
        reorderingSwitch.setChecked(widget.isReorderingAllowed());
        reorderingSwitch.setOnCheckedChangeListener(reorderingListener);

        updateColumnsLabel(widget.getColumns());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TABLE;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.title_pin_mode).setVisibility(View.VISIBLE);

        TextView headerText = findViewById(R.id.text_pin);
        headerText.setText(R.string.prompt_table_pin_desc);

        columnsButton = findViewById(R.id.button_columns);
        columnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColumnsDialog();
            }
        });

        // Both switch blocks share child ids, so each lookup is scoped to its own container.
        View layoutSwitch = findViewById(R.id.layout_switch_reordering);
        TextView switchTitleText = layoutSwitch.findViewById(R.id.switch_block_title);
        switchTitleText.setText(R.string.title_table_reordering);
        reorderingSwitch = layoutSwitch.findViewById(R.id.switch_text_layout);
        reorderingSwitch.setPromptLeft(R.string.no);
        reorderingSwitch.setPromptRight(R.string.yes);
        reorderingSwitch.setOnCheckedChangeListener(reorderingListener);

        layoutSwitch = findViewById(R.id.layout_switch_clicable);
        switchTitleText = layoutSwitch.findViewById(R.id.switch_block_title);
        switchTitleText.setText(R.string.title_table_clickable);
        clickableSwitch = layoutSwitch.findViewById(R.id.switch_text_layout);
        clickableSwitch.setPromptLeft(R.string.no);
        clickableSwitch.setPromptRight(R.string.yes);
        clickableSwitch.setOnCheckedChangeListener(clickableListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_table;
    }
}
