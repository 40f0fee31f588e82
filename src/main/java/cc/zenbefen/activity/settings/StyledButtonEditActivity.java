/*
 * Edits the settings of a styled button bound to a pin: its on and off labels, label and
 * background colours, low and high values, edge shape, style, font size, push mode and size lock.
 * The mode and lock switches, the edge and style selectors and the font size write into the widget
 * as soon as they change. The label text, colours and low/high values are copied in only by
 * applyChanges. The colour buttons open a picker that uses the palettes built in onThemeApplied
 * and reports back through onColorChanged. confirmDelete saves first and then shows a warning for
 * a linked home screen widget, a plain confirmation, or finishes directly.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ConfirmRemoveDialog;

import cc.zenbefen.App;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import app.ui.picker.ColorPickerDialog;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.ui.palette.ColorPalette;

public final class StyledButtonEditActivity extends PinWidgetSettingsActivity<StyledButton> implements ColorPickerDialog.ColorListener {

    private ThemedEditText labelOnEdit;
    private ThemedEditText labelOffEdit;
    private ColorButton labelOnButton;
    private ColorButton labelOffButton;
    private ColorButton bgOnButton;
    private ColorButton bgOffButton;

    private NumberEditText lowEdit;
    private NumberEditText highEdit;

    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch styleSwitch;

    private FontSizeSwitch fontSizeSwitch;

    private SwitchTextLayout pushModeSwitch;
    private SwitchTextLayout lockSizeSwitch;

    private ColorPalette backgroundPalette;
    private ColorPalette labelPalette;

    /**
     * One listener serves both switches and tells them apart by the parent of the tapped button;
     * any switch other than the push mode one is treated as the lock switch. A checked mode switch
     * means push mode is off, matching loadWidget, which checks it with !isPushMode().
     */
    private final SwitchButton.SwitchCheckedListener switchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            if (buttonView.getParent() == pushModeSwitch) {
                widget.setPushMode(!isChecked);
            } else {
                widget.setLockSize(isChecked);
            }

            hideKeyboard();
        }
    };

    /**
     * This listener is registered in initViews, before any widget is loaded, so widget may still
     * be null when the font size changes.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            if (widget != null) {
                widget.setFontSize(fontSize);
            }
        }
    };

    /**
     * Keeps the model and the segmented switch in step by using the enum ordinal as the segment
     * index, so Edge's declaration order must match the option order in initViews.
     */
    private void setEdge(StyledButton.Edge edge) {
        widget.setEdge(edge);
        edgeSwitch.setSelectedIndex(edge.ordinal());
    }

    /**
     * Uses the same ordinal mapping as setEdge, with SOLID and OUTLINE in option order.
     */
    private void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        widget.setButtonStyle(buttonStyle);
        styleSwitch.setSelectedIndex(buttonStyle.ordinal());
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        StyledButton.ButtonState onButtonState = widget.getOnButtonState();
        onButtonState.setText(labelOnEdit.getText().toString());
        onButtonState.setTextColor(labelOnButton.getColor());
        onButtonState.setBackgroundColor(bgOnButton.getColor());

        StyledButton.ButtonState offButtonState = widget.getOffButtonState();
        offButtonState.setText(labelOffEdit.getText().toString());
        offButtonState.setTextColor(labelOffButton.getColor());
        offButtonState.setBackgroundColor(bgOffButton.getColor());

        // An empty low edit gives 0 and an empty high edit gives 1.
        float low = lowEdit.getValueOrDefault(0);
        float high = highEdit.getValueOrDefault(1);

        // This compares against the widget's old range, so it has to come before setLow and
        // setHigh. In push mode, or whenever the range changes, the value resets to low; for
        // example, moving low from 0 to 10 stores "10.0".
        if (widget.isPushMode() || (Float.compare(low, widget.getLow()) != 0) || (Float.compare(high, widget.getHigh()) != 0)) {
            widget.setValue(String.valueOf(low));
        }
        widget.setLow(low);
        widget.setHigh(high);

        // Without a project there is nothing to pass the updated widget to.
        if(project != null) {
            ((App) getApplication()).updateWidgetForProject(project, widget);
        }
    }

    @Override
    protected void confirmDelete() {
        // Saves first so that isChanged and the widget store lookup see the current edits.
        saveWidget();

        // A home screen widget bound to this one needs its own warning
        if (((App) getApplication()).getWidgetStore().findByProjectAndWidgetId(project.getId(), widget.getId()) != null) {
            // Any existing dialog with this tag is removed in the same transaction, so only one
            // confirmation with that tag is added.
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }

            String title = getString(R.string.alert_confirm_homescreenwidget_remove);
            // The dialog is keyed by "widget_" plus the widget id, and this branch passes the home
            // screen widget warning as its title.
            ConfirmRemoveDialog.create("widget_" + widgetId, title)
                    .show(transaction, "confirm_remove_dialog");
        } else {
            // A widget that has not changed is discarded at once, without asking for confirmation.
            if (widget.isChanged(project)) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("confirm_remove_dialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (fragment != null) {
                    transaction.remove(fragment);
                }

                ConfirmRemoveDialog.create("widget_" + widgetId)
                        .show(transaction, "confirm_remove_dialog");
            } else {
                cancelAndFinish();
            }
        }
    }

    @Override
    protected void onPinChanged(Pin pin, int index) {
        super.onPinChanged(pin, index);
        // Both a pin change and a pin selection refresh the low and high edits from the pin.
        bindPinToEdits(pin);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        // The palettes are rebuilt every time a theme is applied. The label palette starts from
        // the theme's light colour on light themes and from its dark colour otherwise, and both
        // palettes are bound to the project.
        AppTheme appTheme = getAppTheme2();

        backgroundPalette = new ColorPalette(appTheme, false);
        backgroundPalette.bindProject(project);

        labelPalette = new ColorPalette(appTheme, false);
        if (appTheme.isLight()) {
            labelPalette.setBaseColor(appTheme.getLightColor());
        } else {
            labelPalette.setBaseColor(appTheme.getDarkColor());
        }
        labelPalette.bindProject(project);
    }

    @Override
    public void onPinSelected(Pin pin, int index) {
        super.onPinSelected(pin, index);
        bindPinToEdits(pin);
    }

    /**
     * The null checks let this run even before initViews has assigned the two edits.
     */
    protected void bindPinToEdits(Pin pin) {
        if (lowEdit != null) {
            lowEdit.updateFromPin(pin);
        }

        if (highEdit != null) {
            highEdit.updateFromPin(pin);
        }
    }

    @Override
    protected void loadWidget(final StyledButton widget) {
        super.loadWidget(widget);

        // The checked state is inverted from push mode, matching the inverted write in
        // switchListener.
        pushModeSwitch.setChecked(!widget.isPushMode());
        lockSizeSwitch.setChecked(widget.isLockSize());

        // The listener is attached after the checked states are set, so loading does not write
        // back into the model.
        pushModeSwitch.setOnCheckedChangeListener(switchListener);
        lockSizeSwitch.setOnCheckedChangeListener(switchListener);

        StyledButton.ButtonState onButtonState = widget.getOnButtonState();
        labelOnEdit.setText(onButtonState.getText());
        labelOnButton.setColor(onButtonState.getTextColor());
        bgOnButton.setColor(onButtonState.getBackgroundColor());

        StyledButton.ButtonState offButtonState = widget.getOffButtonState();
        labelOffEdit.setText(offButtonState.getText());
        labelOffButton.setColor(offButtonState.getTextColor());
        bgOffButton.setColor(offButtonState.getBackgroundColor());

        // Each range edit is bound to the widget before its value is set from the model.
        lowEdit.bindWidget(widget);
        lowEdit.setValue(widget.getLow());

        highEdit.bindWidget(widget);
        highEdit.setValue(widget.getHigh());

        // These calls also write the same values back into the widget while selecting the matching
        // segments.
        setEdge(widget.getEdge());
        setButtonStyle(widget.getButtonStyle());

        fontSizeSwitch.setFontSize(widget.getFontSize());
    }

    @Override
    public void onColorChanged(int viewId, int color) {
        // Only the four colour buttons' ids are handled, and any other id is ignored. The colour
        // reaches the model only later, through applyChanges.
        switch (viewId) {
            case R.id.button_color_bg_on:
                bgOnButton.setColor(color);
                break;
            case R.id.button_color_bg_off:
                bgOffButton.setColor(color);
                break;
            case R.id.button_color_label_on:
                labelOnButton.setColor(color);
                break;
            case R.id.button_color_label_off:
                labelOffButton.setColor(color);
                break;
            default:
                break;
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.STYLED_BUTTON;
    }

    @Override
    protected void initViews() {
        super.initViews();

        lowEdit = (NumberEditText) findViewById(R.id.edit_low);
        highEdit = (NumberEditText) findViewById(R.id.edit_high);
        labelOnEdit = (ThemedEditText) findViewById(R.id.edit_label_on);
        labelOffEdit = (ThemedEditText) findViewById(R.id.edit_label_off);

        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        edgeSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_edge);
        edgeSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int index) {
                // An index outside 0 to 2 is ignored, so the edge stays unchanged.
                switch (index) {
                    case 0:
                        setEdge(StyledButton.Edge.ROUNDED);
                        break;
                    case 1:
                        setEdge(StyledButton.Edge.SHARP);
                        break;
                    case 2:
                        setEdge(StyledButton.Edge.PILL);
                        break;
                }
            }
        });
        // The order of these options must match both the cases above and the ordinals used by
        // setEdge.
        edgeSwitch.setOptions(new int[] {
                R.string.prompt_rounded,
                R.string.prompt_sharp,
                R.string.prompt_pill
        });

        styleSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_style);
        styleSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int index) {
                // Indices other than 0 and 1 leave the style unchanged.
                switch (index) {
                    case 0:
                        setButtonStyle(StyledButton.ButtonStyle.SOLID);
                        break;
                    case 1:
                        setButtonStyle(StyledButton.ButtonStyle.OUTLINE);
                        break;
                }
            }
        });
        styleSwitch.setOptions(new int[] {
                R.string.prompt_solid,
                R.string.prompt_outline
        });

        // Each switch block reuses the same child ids, so lookups are scoped to the block view.
        View switchBlock = findViewById(R.id.layout_switch_mode);

        TextView blockTitle = (TextView) switchBlock.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.prompt_mode);

        pushModeSwitch = (SwitchTextLayout) switchBlock.findViewById(R.id.switch_text_layout);
        pushModeSwitch.setPromptLeft(R.string.mode_push);
        pushModeSwitch.setPromptRight(R.string.mode_switch);

        switchBlock = findViewById(R.id.layout_switch_lock);

        blockTitle = (TextView) switchBlock.findViewById(R.id.switch_block_title);
        blockTitle.setText(R.string.title_lock_size);

        lockSizeSwitch = (SwitchTextLayout) switchBlock.findViewById(R.id.switch_text_layout);
        lockSizeSwitch.setPromptLeft(R.string.off);
        lockSizeSwitch.setPromptRight(R.string.on);

        labelOnEdit.setHint(R.string.on);
        labelOffEdit.setHint(R.string.off);

        labelOnButton = (ColorButton) findViewById(R.id.button_color_label_on);
        labelOffButton = (ColorButton) findViewById(R.id.button_color_label_off);

        bgOnButton = (ColorButton) findViewById(R.id.button_color_bg_on);
        bgOffButton = (ColorButton) findViewById(R.id.button_color_bg_off);

        // One click listener handles all four colour buttons. Background buttons get
        // backgroundPalette and label buttons get labelPalette, so onThemeApplied must have run
        // before any of these buttons is clicked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    hideKeyboard();

                    ColorPalette palette;
                    if (v.getId() == R.id.button_color_bg_on || v.getId() == R.id.button_color_bg_off) {
                        palette = backgroundPalette;
                    } else {
                        palette = labelPalette;
                    }

                    ColorPickerDialog.showForActivityButton(StyledButtonEditActivity.this, (ColorButton) v,
                            palette);
                }
            }
        };

        labelOnButton.setOnClickListener(listener);
        labelOffButton.setOnClickListener(listener);
        bgOnButton.setOnClickListener(listener);
        bgOffButton.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_styled_button;
    }

}
