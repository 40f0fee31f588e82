/*
 * Edits a segmented control: the pin settings come from the base class, plus a draggable list of
 * option labels and a colour. Adding an option first animates the list one row taller and appends
 * the empty label when the animation ends. The add button is hidden at five options and shown
 * again after a removal. The list height is set explicitly as rows times row height, because it
 * does not scroll on its own. applyChanges pads the labels to two, names blank ones, and clears
 * the stored value whenever the label count or any label text changed.
 */
package cc.zenbefen.activity.settings;

import android.animation.Animator;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewAnimations;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.ui.picker.ColorPickerDialog;

import widget.pin.PinEditAdapter;

import app.ui.palette.ColorPalette;

import app.touch.BaseTouchCallback;
import app.touch.ViewHolderBinder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edit activity for the SegmentedControl widget.
 *
 */
public final class SegmentedControlEditActivity extends PinWidgetSettingsActivity<SegmentedControl> implements ColorPickerDialog.ColorListener {

    private PinEditAdapter optionsAdapter;

    private RecyclerView itemsLayout;
    private ThemedButton addItemButton;
    private ItemTouchHelper itemTouchHelper;

    private ColorButton colorButton;

    private ColorPalette colorPalette;

    /**
     * For example, three options give three times menu_item_edit_height. With fixed size and
     * nested scrolling off, this height decides how many rows are visible.
     */
    private void updateListHeight() {
        Resources res = getResources();
        itemsLayout.getLayoutParams().height = res.getDimensionPixelOffset(R.dimen.menu_item_edit_height) * optionsAdapter.getItemCount();
    }

    /**
     * The button is disabled during the animation so repeated taps cannot start overlapping ones.
     * The new empty row is appended only once the extra space is open.
     */
    private void animateAddItem() {
        addItemButton.setEnabled(false);

        int fromHeight = itemsLayout.getLayoutParams().height;
        Resources res = getResources();
        int itemHeight = res.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        int toHeight = fromHeight + itemHeight;
        Animator animator = ViewAnimations.createHeightAnimator(itemsLayout, fromHeight, toHeight)
                                          .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optionsAdapter.add("");
                addItemButton.setEnabled(true);
                // Five options is the limit this screen allows; loadWidget applies the same check.
                if (optionsAdapter.getItemCount() == 5) {
                    addItemButton.setVisibility(View.GONE);
                }
            }

            // A cancelled animation re-enables the button but adds no row.
            @Override
            public void onAnimationCancel(Animator animation) {
                addItemButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Shrinks the list by exactly one row height, mirroring animateAddItem.
     */
    private void animateRemoveItem() {
        Resources res = getResources();
        int fromHeight = itemsLayout.getLayoutParams().height;
        int itemHeight = res.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        int toHeight = fromHeight - itemHeight;
        ViewAnimations.createHeightAnimator(itemsLayout, fromHeight, toHeight)
                .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        int buttonColor = colorButton.getColor();
        widget.setColor(buttonColor);

        int defaultColor = getAppTheme2().getDefaultColor(WidgetType.SEGMENTED_CONTROL);
        widget.setDefaultColor(buttonColor == defaultColor);

        ArrayList<String> options = optionsAdapter.getItems();
        //make sure the 2 elements are at least present
        while (options.size() < 2) {
            options.add("");
        }

        String[] labels = widget.getLabels();
        String[] newLabels = options.toArray(new String[options.size()]);
        // Blank labels take a 1-based placeholder from their position, e.g. ["Low", "", ""]
        // becomes ["Low", "Option 2", "Option 3"].
        for (int i = 0; i < newLabels.length; i++) {
            String item = newLabels[i];
            if (TextUtils.isEmpty(item)) {
                newLabels[i] = String.format(Locale.ENGLISH, "Option %d", i + 1);
            }
        }

        //if number of items are changed or the value of some item is changed the value should be reset in both cases.
        if (labels != null) {
            // Any difference in count or in a label at the same position clears the value, since
            // it may no longer match an option. A widget without labels keeps its value.
            if (labels.length == newLabels.length) {
                for (int i = 0; i < labels.length; i++) {
                    //not the old label anymore so the current value should be cleared.
                    if (!TextUtils.equals(labels[i], newLabels[i])) {
                        widget.setValue(null);
                        break;
                    }
                }
            } else { //number of items changed so the current value should be cleared.
                widget.setValue(null);
            }
        }

        widget.setLabels(newLabels);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        optionsAdapter.setThemeName(appTheme.getName());
        //set up colors
        colorPalette = new ColorPalette(appTheme, false);
        colorPalette.setProject(project);
    }

    @Override
    protected void loadWidget(SegmentedControl segmentedControl) {
        super.loadWidget(segmentedControl);

        // An item count of five hides the add button right away, matching the limit in
        // animateAddItem.
        optionsAdapter.setItems(segmentedControl.getLabels());
        if (optionsAdapter.getItemCount() == 5) {
            addItemButton.setVisibility(View.GONE);
        }

        colorButton.setColor(segmentedControl.getColor());

        // Must follow setItems, since the height is computed from the adapter's item count.
        updateListHeight();
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.SEGMENTED_CONTROL;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_segmented_control;
    }

    @Override
    protected void initViews() {
        super.initViews();

        addItemButton = (ThemedButton) findViewById(R.id.action_add_item);
        itemsLayout = (RecyclerView) findViewById(R.id.items_layout);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateAddItem();
            }
        });

        TextView textHint = (TextView) findViewById(R.id.text_pin);
        textHint.setText(R.string.prompt_segmented_desc);

        TextView textEditItems = (TextView) findViewById(R.id.title_edit_items);
        textEditItems.setText(R.string.title_options);

        addItemButton.setText(R.string.action_add_option);

        itemsLayout.setHasFixedSize(true);

        optionsAdapter = new PinEditAdapter(R.string.format_segmented_control_hint,
                new ViewHolderBinder() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The helper is created after the adapter, so a drag before that point is ignored.
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }
        },
        new PinEditAdapter.RemoveListener() {
            @Override
            public void onItemRemoved(int position) {
                // Shrinks the list and brings the add button back, since the count is now below
                // five.
                animateRemoveItem();
                if (addItemButton.getVisibility() == View.GONE) {
                    addItemButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The adapter will not let the list drop below two options, the same floor applyChanges
        // pads to.
        optionsAdapter.setMinCount(2);

        itemsLayout.setAdapter(optionsAdapter);
        LinearLayoutManager pinsLayoutManager = new LinearLayoutManager(getBaseContext(),
                LinearLayoutManager.VERTICAL,
                false);
        itemsLayout.setLayoutManager(pinsLayoutManager);
        itemsLayout.setNestedScrollingEnabled(false);

        //Creating item touch helper for drag and drop.
        BaseTouchCallback pintTouchCallback = new BaseTouchCallback(optionsAdapter);
        itemTouchHelper = new ItemTouchHelper(pintTouchCallback);
        itemTouchHelper.attachToRecyclerView(itemsLayout);

        colorButton = (ColorButton) findViewById(R.id.button_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(SegmentedControlEditActivity.this, colorButton, colorPalette);
            }
        });
    }

    @Override
    public void onColorChanged(int id, int color) {
        // Only one colour button exists, so the id is not checked.
        colorButton.setColor(color);
    }

}
