/*
 * Edits a dimmer tile template: value name and suffix, device-name and tile-label visibility,
 * text, tile and level colors, fraction digits, and the interaction mode with its step size.
 * onCreateView looks up views and attaches listeners that write edits into the inherited template,
 * and bindTemplate fills the views from a template. applyInteraction serves both paths: binding
 * passes animated=false to position the segmented switch and collapse the step block, while a user
 * choice passes true to store the mode and animate the block's height. Fraction digits are chosen
 * in a FractionPickerDialog and applied by onFractionSelected, which also sets the step editor's
 * precision.
 */
package app.weltera.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.VisibilityButton;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import app.ui.palette.ColorPalette;
import app.ui.picker.ColorPickerDialog;
import app.ui.picker.FractionPickerDialog;
import app.util.ViewAnimations;

/**
 * Dimmer template edit fragment.
 */
public class DimmerTemplateFragment extends TileTemplateEditFragment implements FractionPickerDialog.FractionListener, ColorPickerDialog.ColorListener {

    /**
     * Its enabled flag also records whether the step block is expanded; applyInteraction compares
     * against it to decide whether to animate.
     */
    private NumberEditText stepEditor;

    private EditText valueNameEdit;
    private EditText valueSuffixEdit;

    private VisibilityButton labelVisibilityButton;

    /**
     * The options are ordered button, page, step, and applyInteraction selects a segment by enum
     * ordinal, so this order has to match the declaration order of Interaction.
     */
    private SegmentedTextSwitch interactionSwitch;
    private PromptTextView interactionPrompt;
    private View stepSeparator;
    private View stepSettingsBlock;

    private ColorButton textColorButton;
    private ColorButton tileColorButton;
    private ColorButton levelColorButton;

    /**
     * Set in applyTheme and null until it has run; tilePalette is offered only for the tile-color
     * button, and contentPalette for the text and level colors.
     */
    private ColorPalette tilePalette;
    private ColorPalette contentPalette;

    private PickerButton fractionButton;

    private SwitchTextLayout showNameSwitch;

    /**
     * Creates new instance of the fragment
     *
     * @param projectId  the project id
     * @param widgetId   the widget id
     * @param templateId the template id
     * @return new fragment instance
     */
    public static DimmerTemplateFragment newInstance(int projectId, int widgetId, int templateId) {
        DimmerTemplateFragment fr = new DimmerTemplateFragment();
        Bundle b = new Bundle();
        b.putInt("project_id", projectId);
        b.putInt("widget_id", widgetId);
        b.putInt("template_id", templateId);
        fr.setArguments(b);
        return fr;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();
        WelteRaStyle welteRa = theme.widget.welteRa;
        // Both palettes are rebuilt from the current theme's style and adjusted to the project
        // each time the theme is applied.
        contentPalette = welteRa.getContentPalette(theme);
        contentPalette.applyProject(project);

        tilePalette = welteRa.getPalette(theme);
        tilePalette.applyProject(project);
    }

    @Override
    public void onPinSelected(Pin pin, int pinQtyIndex) {
        super.onPinSelected(pin, pinQtyIndex);
        // A non-empty pin that is not virtual forces the fraction digits to 0, which updates the
        // template, the fraction button label and the step editor's precision. The step editor
        // then adapts itself to whichever pin was chosen.
        if (Pin.isNotEmptyPin(pin) && pin.getType() != PinType.VIRTUAL) {
            onFractionSelected(0);
        }
        stepEditor.updateFromPin(pin);
    }

    @Override
    public void bindTemplate(TileTemplate template) {
        super.bindTemplate(template);

        DimmerTileTemplate tileTemplate = (DimmerTileTemplate) template;
        // setText on the two edit fields fires their watchers, so the same values are written back
        // and updateTiles runs.
        valueNameEdit.setText(tileTemplate.getValueName());
        valueSuffixEdit.setText(tileTemplate.getValueSuffix());
        showNameSwitch.setChecked(tileTemplate.isShowDeviceName());
        labelVisibilityButton.setSelected(tileTemplate.isShowTileLabel());

        textColorButton.setColor(tileTemplate.getTextColor());
        tileColorButton.setColor(tileTemplate.getTileColor());
        levelColorButton.setColor(tileTemplate.getLevelColor());

        // Fraction digits are applied before the step value is set, so the step editor already has
        // its digit count when setValue runs.
        stepEditor.bindSplitPin(tileTemplate.getSplitPin());
        onFractionSelected(tileTemplate.getMaximumFractionDigits());

        // With animated=false the interaction is only displayed, not written back, and the
        // segmented switch is positioned from it.
        applyInteraction(tileTemplate.getInteraction(), false);
        stepEditor.setValue(tileTemplate.getStep());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        valueNameEdit = (EditText) view.findViewById(R.id.edit_label);
        // Plain text input with each word capitalised; the suffix field uses the same setting.
        valueNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        valueNameEdit.setHint(R.string.hint_template_value_name);
        valueNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the stored name and the tile refresh happen only while a template is bound.
                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    DimmerTileTemplate tileTemplate = (DimmerTileTemplate) existingTemplate;
                    tileTemplate.setValueName(s.toString());
                    updateTiles();
                }
            }
        });

        labelVisibilityButton = (VisibilityButton) view.findViewById(R.id.label_visibility);
        labelVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before storing, so the template receives the new selection.
                labelVisibilityButton.setSelected(!labelVisibilityButton.isSelected());

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    DimmerTileTemplate tileTemplate = (DimmerTileTemplate) existingTemplate;
                    tileTemplate.setShowTileLabel(labelVisibilityButton.isSelected());
                }

                updateTiles();
            }
        });

        fractionButton = (PickerButton) view.findViewById(R.id.button_fraction);
        fractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFractionDialog();
            }
        });

        valueSuffixEdit = (EditText) view.findViewById(R.id.edit_suffix);
        valueSuffixEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        valueSuffixEdit.setHint(R.string.hint_template_value_suffix);
        valueSuffixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    DimmerTileTemplate tileTemplate = (DimmerTileTemplate) existingTemplate;
                    tileTemplate.setValueSuffix(s.toString());
                    updateTiles();
                }
            }
        });

        View showNameBlock = view.findViewById(R.id.layout_switch_name_visibility);
        TextView blockTitle = (TextView) showNameBlock.findViewById(R.id.switch_block_title);
        if (blockTitle != null) {
            blockTitle.setText(R.string.title_show_device_name);
        }

        showNameSwitch = (SwitchTextLayout) showNameBlock.findViewById(R.id.switch_text_layout);
        showNameSwitch.setPromptLeft(R.string.prompt_hide);
        showNameSwitch.setPromptRight(R.string.prompt_show);
        showNameSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    // Device-name visibility is set through the base TileTemplate type, so no
                    // dimmer cast is needed.
                    existingTemplate.setShowDeviceName(checked);
                    updateTiles();
                }
            }
        });

        interactionSwitch = (SegmentedTextSwitch) view.findViewById(R.id.segmented_interaction);
        interactionSwitch.setOptions(new int[] {
                R.string.mode_button,
                R.string.mode_page,
                R.string.mode_step
        });
        interactionSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // Segment 0 maps to BUTTON and segment 2 to STEP, and any other index, including
                // 1, falls to PAGE. These calls pass animated=true, so the choice is also stored
                // in the template.
                switch (selectedIndex) {
                    case 0: {
                        applyInteraction(DimmerTileTemplate.Interaction.BUTTON, true);
                        break;
                    }
                    case 2: {
                        applyInteraction(DimmerTileTemplate.Interaction.STEP, true);
                        break;
                    }
                    default: {
                        applyInteraction(DimmerTileTemplate.Interaction.PAGE, true);
                        break;
                    }
                }
            }
        });
        interactionPrompt = (PromptTextView) view.findViewById(R.id.prompt_interaction_description);
        stepSeparator = view.findViewById(R.id.separator_step);
        stepSettingsBlock = view.findViewById(R.id.settings_block_step);
        stepEditor = (NumberEditText) view.findViewById(R.id.edit_step);
        stepEditor.setOnValueChangedListener(new NumberEditText.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberEditText editText, float newValue) {
                // Stores the step as entered, only while a template is bound; no tile refresh
                // follows.
                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    DimmerTileTemplate tileTemplate = (DimmerTileTemplate) existingTemplate;
                    tileTemplate.setStep(newValue);
                }
            }
        });

        View.OnClickListener onColorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    hideKeyboard();
                    // Only the tile-color button gets tilePalette, and the text and level buttons
                    // get contentPalette. The chosen color returns through onColorChanged, keyed
                    // by the button's id.
                    ColorPickerDialog.showForFragmentButton(DimmerTemplateFragment.this,
                            (ColorButton) v,
                            (v.getId() == R.id.button_tile_color) ? tilePalette : contentPalette);
                }
            }
        };

        textColorButton = (ColorButton) view.findViewById(R.id.button_text_color);
        textColorButton.setOnClickListener(onColorClickListener);

        tileColorButton = (ColorButton) view.findViewById(R.id.button_tile_color);
        tileColorButton.setOnClickListener(onColorClickListener);

        levelColorButton = (ColorButton) view.findViewById(R.id.button_level_color);
        levelColorButton.setOnClickListener(onColorClickListener);

        return view;
    }

    private void applyInteraction(DimmerTileTemplate.Interaction interaction, boolean animated) {
        // The prompt text is set on every call, and PAGE shares the default branch with any value
        // not listed.
        switch (interaction) {
            case BUTTON: {
                interactionPrompt.setText(R.string.prompt_interaction_button);
                break;
            }
            case STEP: {
                interactionPrompt.setText(R.string.prompt_interaction_step);
                break;
            }
            default: {
                interactionPrompt.setText(R.string.prompt_interaction_page);
                break;
            }
        }

        if (animated) {
            // Only the animated path writes the interaction into the template, because the
            // non-animated path shows a value that was read from it.
            final DimmerTileTemplate tileTemplate = ((DimmerTileTemplate) template);
            tileTemplate.setInteraction(interaction);

            Resources resources = getResources();
            int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
            int settingsBlockHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

            final boolean isStepVisible = interaction == DimmerTileTemplate.Interaction.STEP;

            // Animation runs only when the step block's state changes, tracked by the editor's
            // enabled flag. Example: from PAGE (editor disabled), choosing STEP gives
            // isStepVisible true, so the separator grows from 0 to separator_height and the block
            // from 0 to settings_block_height. Choosing BUTTON from PAGE leaves both collapsed and
            // skips the animation.
            if (stepEditor.isEnabled() != isStepVisible) {
                AnimatorSet set = new AnimatorSet();
                Animator separatorAnimator = ViewAnimations.animateHeight(
                        stepSeparator,
                        isStepVisible ? 0 : separatorHeight,
                        isStepVisible ? separatorHeight : 0);
                Animator settingsAnimator = ViewAnimations.animateHeight(
                        stepSettingsBlock,
                        isStepVisible ? 0 : settingsBlockHeight,
                        isStepVisible ? settingsBlockHeight : 0);

                set.playTogether(separatorAnimator, settingsAnimator);
                set.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
                set.start();

                // The enabled flag is updated at once, not when the animation ends, so a quick
                // second change compares against the new target state.
                stepEditor.setEnabled(isStepVisible);
            }
        } else {
            interactionSwitch.setSelectedIndex(interaction.ordinal());

            // For STEP nothing is changed here, so the step views keep whatever height and enabled
            // state they already have. Every other mode collapses both views to height 0 and
            // disables the editor without animating.
            if (interaction != DimmerTileTemplate.Interaction.STEP) {
                //handle non animated case
                stepSeparator.getLayoutParams().height = 0;
                stepSettingsBlock.getLayoutParams().height = 0;
                stepEditor.setEnabled(false);
            }
        }
    }

    @Override
    public void onColorChanged(int id, int color) {
        // The tile color goes through the base TileTemplate setter, while text and level colors
        // need the dimmer type; an unmatched id still refreshes the tiles.
        switch (id) {
            case R.id.button_tile_color: {
                tileColorButton.setColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    existingTemplate.setTileColor(color);
                }
                break;
            }
            case R.id.button_text_color: {
                textColorButton.setColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((DimmerTileTemplate) existingTemplate).setTextColor(color);
                }
                break;
            }
            case R.id.button_level_color: {
                levelColorButton.setColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((DimmerTileTemplate) existingTemplate).setLevelColor(color);
                }
                break;
            }
        }

        updateTiles();
    }

    @Override
    public void onIconSelected(String iconName, String id) {
        super.onIconSelected(iconName, id);
        // Icon handling is left to the base class, and this override only refreshes the tiles
        // afterwards.
        updateTiles();
    }

    @Override
    public void onFractionSelected(int maximumFractionDigits) {
        // The count is stored in the template first. The value -1 shows the auto prompt; otherwise
        // the label is one # plus, for n > 0, a dot and n more #. Example: 2 gives "#.##" and 0
        // gives "#".
        final DimmerTileTemplate existingTemplate = (DimmerTileTemplate) template;
        existingTemplate.setMaximumFractionDigits(maximumFractionDigits);
        if (maximumFractionDigits == -1) {
            fractionButton.setText(R.string.prompt_auto);
        } else {
            StringBuilder fractionStringBuilder = new StringBuilder();
            fractionStringBuilder.append("#");
            for (int i = 0; i < maximumFractionDigits; i++) {
                if (i == 0) {
                    fractionStringBuilder.append('.');
                }
                fractionStringBuilder.append("#");
            }

            fractionButton.setText(fractionStringBuilder.toString());
        }

        updateTiles();
        // The same count, including -1, is passed to the step editor, so the step field's
        // precision follows the chosen setting.
        stepEditor.setDigitsAfterZero(maximumFractionDigits);
    }

    private void showFractionDialog() {
        FragmentManager fm = getChildFragmentManager();

        // Any dialog already shown under this tag is removed in the same transaction that shows
        // the new one, so repeated clicks leave one dialog. The template's current digit count is
        // passed to newInstance.
        Fragment prev = fm.findFragmentByTag("fraction_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        FractionPickerDialog fractionPickerDialog = FractionPickerDialog.newInstance(
                ((DimmerTileTemplate) template).getMaximumFractionDigits()
        );
        fractionPickerDialog.show(ft, "fraction_dialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_edit_weltera_template_dimmer;
    }

}
