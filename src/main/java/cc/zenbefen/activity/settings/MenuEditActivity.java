/*
 * Edits a menu widget's hint, item labels, text and icon colors, and font size. initViews finds
 * the views and builds the label adapter with drag and remove callbacks. loadWidget copies the
 * widget into the views and sizes the list to one fixed row height per label. applyChanges writes
 * the views back, pads the labels to two and clears the widget's value when the labels differ from
 * the stored ones. Adding a label first animates the list one row taller and only then inserts the
 * empty label; a removal animates it one row shorter. The color buttons open the picker with the
 * palette that onThemeApplied rebuilds for the current theme.
 */
package cc.zenbefen.activity.settings;

import android.animation.Animator;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.picker.ColorPickerDialog;
import app.util.ViewAnimations;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;

import java.util.ArrayList;

import app.ui.palette.ColorPalette;
import app.touch.BaseTouchCallback;
import app.touch.ViewHolderBinder;
import widget.pin.PinEditAdapter;

/**
 * Binds the base settings activity to Menu, so the inherited widget field is a Menu; the color
 * picker dialog reports back through onColorChanged.
 */
public final class MenuEditActivity extends PinWidgetSettingsActivity<Menu> implements ColorPickerDialog.ColorListener {

    private RecyclerView itemsList;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the editable labels; its item count sets the list height in updateListHeight.
     */
    private PinEditAdapter itemsAdapter;

    private ThemedButton addItemButton;
    private ThemedEditText hintEdit;
    private ColorButton textColorButton;
    private ColorButton iconColorButton;

    private FontSizeSwitch fontSizeSwitch;

    private ColorPalette colorPicker;

    /**
     * The list height is set by hand here and changed by the expand and collapse animations, so it
     * must equal rows times row height; e.g. 3 labels with a 48px row dimension give 144px.
     */
    private void updateListHeight() {
        Resources resources = getResources();
        itemsList.getLayoutParams().height = resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height) * itemsAdapter.getItemCount();
    }

    private void expandItemList() {
        // Stays disabled until the animation ends or is cancelled, so a second tap cannot start
        // another animation from a height that is still changing.
        addItemButton.setEnabled(false);

        final Resources resources = getResources();
        int startHeight = itemsList.getLayoutParams().height;
        int height = resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        // Grows by exactly one row, e.g. from 96px for 2 labels to 144px.
        int endHeight = startHeight + height;

        Animator animator = ViewAnimations.animateHeight(itemsList, startHeight, endHeight);
        animator.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The empty label is inserted only after the list has reached its new height, so
                // the new row appears in space that is already there.
                itemsAdapter.add("");

                addItemButton.setEnabled(true);
            }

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
     * Runs from the adapter's remove callback and shrinks the list by one row, mirroring
     * expandItemList; no button is locked here.
     */
    private void collapseItemList() {
        final Resources resources = getResources();
        final int startHeight = itemsList.getLayoutParams().height;
        int height = resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        final int endHeight = startHeight - height;

        Animator animator = ViewAnimations.animateHeight(itemsList, startHeight, endHeight);
        animator.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animator.start();
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        Menu widget = this.widget;

        int textColor = textColorButton.getColor();
        widget.setColor(textColor);
        int iconColor = iconColorButton.getColor();
        widget.setIconColor(iconColor);
        int defaultColor = getAppTheme2().getDefaultColor(WidgetType.MENU);
        // The default flag is true only when both colors equal the theme's default menu color; if
        // either one differs, it is false.
        widget.setDefaultColor((textColor == defaultColor && iconColor == defaultColor));

        widget.setHint(hintEdit.getText().toString());

        ArrayList<String> labelList = itemsAdapter.getItems();
        //items must have at least 2 elements
        while (labelList.size() < 2) {
            // Pads with empty labels; e.g. a single label "A" is saved as ["A", ""], which matches
            // the adapter's minimum count of two.
            labelList.add("");
        }

        String[] oldLabels = widget.getLabels();
        String[] labels = labelList.toArray(new String[labelList.size()]);

        //if labels changed clear value
        if (oldLabels != null) {
            // With equal lengths the labels are compared pairwise with TextUtils.equals, where two
            // nulls count as equal, and the first mismatch clears the value. A length change
            // always clears it, and null old labels leave the value as it is.
            if (oldLabels.length == labels.length) {
                for (int i = 0, size = oldLabels.length; i < size; i++) {
                    if (!TextUtils.equals(oldLabels[i], labels[i])) {
                        widget.setValue(null);
                        break;
                    }
                }
            } else {
                widget.setValue(null);
            }
        }

        // Set only after the comparison, because the comparison needs the previous labels.
        widget.setLabels(labels);
    }

    @Override
    protected void onThemeApplied() {
        // Runs whenever a theme is applied, so the highlight color and the palette follow the
        // current theme.
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();
        itemsAdapter.setThemeName(appTheme.getName());

        WidgetSettings settings = appTheme.widgetSettings;

        TextView textPin = findViewById(R.id.text_pin);
        //update desc text. Color of pin name
        String hint = getString(R.string.prompt_menu_pin_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        int iColor = appTheme.parseColor(settings.inputPinField.getStrokeColor(), settings.inputPinField.getStrokeAlpha());
        String phrase = getString(R.string.prompt_menu_pin_hightlight);
        int index = hint.indexOf(phrase);
        // If the highlight phrase does not appear in the description text, the text is shown with
        // no colored span.
        if (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(iColor), index, index + phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textPin.setText(builder);

        colorPicker = new ColorPalette(appTheme);
        colorPicker.setProject(project);
    }

    @Override
    protected void loadWidget(Menu widget) {
        super.loadWidget(widget);

        // A stored hint equal to the placeholder text is shown as an empty field so the edit's own
        // hint shows instead; applyChanges then saves an empty string in its place.
        if (TextUtils.equals(widget.getHint(), "Choose...")) {
            hintEdit.setText(null);
        } else {
            hintEdit.setText(widget.getHint());
        }

        itemsAdapter.setItems(widget.getLabels());

        fontSizeSwitch.setFontSize(widget.getFontSize());

        textColorButton.setColor(widget.getColor());
        iconColorButton.setColor(widget.getIconColor());

        // Must follow setItems so that the item count reflects the labels just loaded.
        updateListHeight();
    }

    @Override
    public void onColorChanged(int buttonId, int color) {
        // Any button id other than the text color button's updates the icon color.
        if (buttonId == textColorButton.getId()) {
            textColorButton.setColor(color);
        } else {
            iconColorButton.setColor(color);
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.MENU;
    }

    @Override
    protected void initViews() {
        super.initViews();

        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ColorButtons open the picker, because the dialog needs a ColorButton to
                // report the chosen color for.
                if (v instanceof ColorButton) {
                    hideKeyboard();
                    ColorPickerDialog.showForActivityButton(MenuEditActivity.this, (ColorButton) v, colorPicker);
                }
            }
        };

        textColorButton = findViewById(R.id.button_text_color);
        textColorButton.setOnClickListener(colorClickListener);
        iconColorButton = findViewById(R.id.button_icon_color);
        iconColorButton.setOnClickListener(colorClickListener);

        addItemButton = findViewById(R.id.action_add_item);
        hintEdit = findViewById(R.id.edit);
        hintEdit.setHint("Choose...");
        itemsList = findViewById(R.id.items_layout);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandItemList();
            }
        });

        TextView sectionTitle = findViewById(R.id.title_edit);
        sectionTitle.setText(R.string.prompt_menu_hint);

        TextView textPin = findViewById(R.id.text_pin);
        textPin.setText(R.string.prompt_menu_pin_desc);
        TextView titleTextView = findViewById(R.id.title_edit_items);
        titleTextView.setText(R.string.prompt_menu_items);
        addItemButton.setText(R.string.action_add_menu_item);
        hintEdit.setHint(R.string.prompt_menu_edit_hint);
        itemsList.setHasFixedSize(true);

        // The adapter formats each item's hint with the given string resource, starts drags
        // through the touch helper and shrinks the list when a row is removed.
        itemsAdapter = new PinEditAdapter(R.string.format_menu_item_hint,
                new ViewHolderBinder() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                        // The touch helper is created after the adapter, so a drag that starts
                        // before it exists is ignored.
                        if (itemTouchHelper != null) {
                            itemTouchHelper.startDrag(viewHolder);
                        }
                    }
                },
                new PinEditAdapter.RemoveListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        collapseItemList();
                    }
                });
        // Keeps at least two rows, the same minimum that applyChanges pads to.
        itemsAdapter.setMinCount(2);
        itemsList.setAdapter(itemsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        itemsList.setLayoutManager(linearLayoutManager);
        itemsList.setNestedScrollingEnabled(false);

        // The touch callback wraps the adapter so that dragging a handle reorders its items.
        BaseTouchCallback touchCallback = new BaseTouchCallback(itemsAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(itemsList);

        fontSizeSwitch = findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);
    }

    /**
     * Created as a field initializer, so it already exists when initViews registers it; the null
     * check skips font changes made before a widget is loaded.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_menu;
    }
}
