/*
 * Edits a tile-grid widget: its ordered list of tile templates, the column and row counts, the
 * offline switch, the alignment and the color. initViews builds the template list with swipe
 * removal and item moves, plus the seek bars and switches, and loadWidget and replaceWidget fill
 * these controls from the widget. Most controls write straight into the widget. Template removals,
 * color changes and refreshes are sent as server actions, and a GetWidgetAction fetches the widget
 * again after a removal and after the template screens return. A swiped row goes through a
 * ConfirmRemoveDialog whose tag carries its position: confirming removes the template, and
 * cancelling puts the row back.
 */
package cc.zenbefen.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import cc.zenbefen.R;
import cc.zenbefen.widget.AlignmentSwitch;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.DeleteWelteRaTemplateAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateWelteRaTemplateAction;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.HintSeekBarLayout;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.weltera.preview.TemplateAdapter;
import app.util.NumberParser;

import app.base.ConfirmRemoveDialog;

import app.ui.palette.ColorPalette;

import app.touch.BaseTouchCallback;
import app.touch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WelteRaEditActivity extends ColorWidgetEditActivity<WelteRa>
        implements ConfirmRemoveDialog.CancelListener {

    private TemplateAdapter templatesAdapter;
    private HintSeekBarLayout columnsSeekBar;
    private HintSeekBarLayout rowsSeekBar;
    private SwitchTextLayout offlineSwitch;
    private AlignmentSwitch alignmentSwitch;

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DEVICE_TILES;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_weltera;
    }

    @Override
    protected void initViews() {
        super.initViews();

        RecyclerView recyclerView = findViewById(R.id.items_layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));

        this.templatesAdapter = new TemplateAdapter(new TemplateAdapter.TemplateListener() {
            @Override
            public void onTemplateClick(int index) {
                // Opens the template editor for that index; its result arrives in onActivityResult
                // under request code 201.
                startActivityForResult(WelteRaTemplateEditActivity.createIntent(getBaseContext(), projectId, index),
                        201);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }

            @Override
            public void onAddClick() {
                // Opens the tile mode screen to create a template; its result is handled under
                // request code 200.
                startActivityForResult(WelteRaTileModeActivity.createIntent(getBaseContext(), projectId),
                        200);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }, new ItemTouchHelperAdapter() {
            @Override
            public void onItemDismiss(int position) {
                // A swipe does not remove anything yet; it asks for confirmation and the row is
                // restored on cancel.
                showRemoveConfirm(position);
            }

            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Reorders the widget's own list; a move with either position at or beyond the
                // template count is refused and returns false. No server action is sent for the
                // swap here.
                ArrayList<TileTemplate> templates = ((WelteRa) widget).getTemplates();

                if (fromPosition < templates.size() && toPosition < templates.size()) {
                    Collections.swap(templates, fromPosition, toPosition);
                    return true;
                }

                return false;
            }

            @Override
            public boolean canDismiss() {
                return true;
            }
        });
        recyclerView.setAdapter(templatesAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        BaseTouchCallback baseTouchCallback = new BaseTouchCallback(templatesAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                // Drags do not start from a long press.
                return false;
            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(baseTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        this.columnsSeekBar = findViewById(R.id.seek_columns);
        // Progress 0–7 plus one gives 1–8 columns; e.g. progress 0 shows and stores 1.
        columnsSeekBar.setMax(7);
        columnsSeekBar.setProgressFormatter(new HintSeekBarLayout.ProgressFormatter() {
            @Override
            public String format(int progress) {
                return String.valueOf(progress + 1);
            }
        });
        columnsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when loadWidget sets the progress, writing the loaded value back
                // unchanged.
                widget.setColumns(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.rowsSeekBar = findViewById(R.id.seek_rows);
        rowsSeekBar.setMax(8);
        rowsSeekBar.setProgressFormatter(new HintSeekBarLayout.ProgressFormatter() {
            @Override
            public String format(int progress) {
                // Rows run from 0 to 8 and are stored unshifted; 0 is labelled as dynamic, and
                // progress 3 shows and stores 3.
                return progress == 0 ? getString(R.string.prompt_dynamic) : String.valueOf(progress + 0);
            }
        });
        rowsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Like columns, this also fires when loadWidget sets the progress.
                widget.setRows(progress + 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The switch is looked up inside the offline block so it is that block's own switch, while
        // the title is looked up across the whole activity and may be absent.
        this.offlineSwitch = findViewById(R.id.layout_switch_offline).findViewById(R.id.switch_text_layout);
        offlineSwitch.setPromptLeft(R.string.off);
        offlineSwitch.setPromptRight(R.string.on);

        final TextView textSwitchBlockTextView = findViewById(R.id.switch_block_title);
        if (textSwitchBlockTextView != null) {
            textSwitchBlockTextView.setText(R.string.title_template_offline);
        }

        this.offlineSwitch.setOnCheckedChangeListener(offlineListener);

        this.alignmentSwitch = findViewById(R.id.switch_alignment);
        alignmentSwitch.setOnAlignmentChangedListener(alignmentListener);
    }

    private SwitchButton.SwitchCheckedListener offlineListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            // Written into the widget at once; loadWidget detaches this listener while it sets the
            // state.
            widget.setDisableWhenOffline(isChecked);
        }
    };

    private AlignmentSwitch.OnAlignmentChangedListener alignmentListener = new AlignmentSwitch.OnAlignmentChangedListener() {
        @Override
        public void onAlignmentChanged(TextAlignment newAlignment) {
            // Guards against an alignment change arriving before a widget is loaded.
            if (widget != null) {
                widget.setAlignment(newAlignment);
            }
        }
    };

    private void showRemoveConfirm(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
        // Any earlier confirm dialog is removed in the same transaction, so only one is shown.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // The position travels in the dialog tag and is read back by onRemoveConfirmed and
        // onDialogCancelled.
        String tag = "tmpl_" + position;
        ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(tag);
        dialog.show(ft, "confirm_remove_dialog");
    }

    @Override
    protected ColorPalette createColorPicker(AppTheme appTheme) {
        // The palette comes from the theme's settings for this widget type rather than a generic
        // one.
        return appTheme.widget.welteRa.getPalette(appTheme);
    }

    @Override
    protected void replaceWidget(WelteRa widget) {
        super.replaceWidget(widget);
        // After the base class swaps in the new widget, the list is rebound to that widget's
        // templates.
        templatesAdapter.setTemplates(widget.getTemplates());
    }

    /**
     * Removes the template from the model, drops every tile that used its id, asks the server to
     * delete it and fetch the widget again, then takes the row out of the adapter.
     */
    public void removeTemplate(int position) {
        TileTemplate template = ((WelteRa) widget).getTemplates().remove(position);
        int templateId = template.getId();

        for (Iterator<Tile> iterator = ((WelteRa) widget).getTiles().iterator(); iterator.hasNext(); ) {
            Tile tile = iterator.next();
            if (tile.getTemplateId() == templateId) {
                iterator.remove();
            }
        }

        int widgetId = widget.getId();
        sendServerAction(new DeleteWelteRaTemplateAction(projectId, widgetId, templateId));
        sendServerAction(new GetWidgetAction(projectId, widgetId));

        templatesAdapter.remove(template);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    protected void loadWidget(WelteRa widget) {
        super.loadWidget(widget);

        templatesAdapter.setTemplates(widget.getTemplates());

        // Columns are stored from 1 and progress from 0, so 4 columns sets progress 3.
        columnsSeekBar.setProgress(widget.getColumns() - 1);
        rowsSeekBar.setProgress(widget.getRows() + 0);

        // The listener is detached while setting the checked state so that loading does not write
        // back to the widget, then reattached.
        this.offlineSwitch.setOnCheckedChangeListener(null);
        this.offlineSwitch.setChecked(widget.isDisableWhenOffline());
        this.offlineSwitch.setOnCheckedChangeListener(offlineListener);

        this.alignmentSwitch.setAlignment(widget.getAlignment());
    }

    @Override
    public void onRemoveConfirmed(String id) {
        super.onRemoveConfirmed(id);

        // Tags in other formats are left to the base class.
        if (id.startsWith("tmpl_")) {
            // The prefix is five characters, so "tmpl_2" gives position 2; the range check skips
            // positions no longer in the list.
            int position = NumberParser.parseInt(id.substring(5));
            if (position >= 0 && position < ((WelteRa) widget).getTemplates().size()) {
                removeTemplate(position);
            }
        }
    }

    @Override
    public void onDialogCancelled(String id) {
        if (id.startsWith("tmpl_")) {
            // Same tag format and range check as onRemoveConfirmed.
            int position = NumberParser.parseInt(id.substring(5));
            if (position >= 0 && position < ((WelteRa) widget).getTemplates().size()) {
                // put the swiped template back into the list
                TileTemplate template = ((WelteRa) widget).getTemplates().get(position);
                // The swipe took the row only out of the adapter while the model kept the
                // template, so it is reinserted at the same position.
                templatesAdapter.insert(position, template);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new template is known only to the server, so the widget is fetched again when creation
        // succeeds.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                //template creation success
                sendServerAction(new GetWidgetAction(projectId, widgetId));
            }
        } else if (requestCode == 201) {
            // Result code 2 with data rebinds the list from the widget's current templates without
            // a server call; every other result fetches the widget again.
            if (resultCode == 2) {
                if (data != null) {
                    if (widget != null) {
                        List<TileTemplate> templates = ((WelteRa) widget).getTemplates();
                        templatesAdapter.setTemplates(templates);
                    }
                } else {
                    sendServerAction(new GetWidgetAction(projectId, widgetId));
                }
            } else {
                sendServerAction(new GetWidgetAction(projectId, widgetId));
            }
        }
    }

    @Override
    public void onColorChanged(int id, int color) {
        super.onColorChanged(id, color);

        if (widget != null) {
            ((WelteRa) widget).setColor(color);
            widget.setDefaultColor(false);
            sendServerAction(new UpdateWidgetAction(projectId, widget));

            List<TileTemplate> templates = ((WelteRa) widget).getTemplates();
            for (TileTemplate template : templates) {
                template.setTileColor(color);
                sendServerAction(new UpdateWelteRaTemplateAction(projectId, widget.getId(), template));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter's items are cleared when the activity is destroyed.
        templatesAdapter.clear();
    }
}
