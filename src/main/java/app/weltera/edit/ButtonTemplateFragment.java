/*
 * Edits a button tile template that has an on state and an off state, each with its own icon,
 * label, tile color, icon color and text color, plus a push/switch mode and a label-visibility
 * flag. onCreateView looks up every view and attaches listeners, and bindTemplate copies the
 * template's values into those views. Each listener writes its edit back into the inherited
 * template and calls updateTiles. Color buttons open a ColorPickerDialog whose result returns
 * through onColorChanged, keyed by the button's view id. Icon pickers pass a "stateOn" or
 * "stateOff" tag that comes back in onIconSelected, and onCreateView must run before bindTemplate
 * or applyTheme because both use the view fields it assigns.
 */
package app.weltera.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ImagePickerButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.VisibilityButton;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.resources.DeviceIcons;
import app.ui.palette.ColorPalette;
import app.ui.picker.ColorPickerDialog;
import app.util.DisplayUtils;
import app.util.FormatUtils;

/**
 * Button template edit fragment.
 */
public class ButtonTemplateFragment extends TileTemplateEditFragment implements ColorPickerDialog.ColorListener {

    /**
     * Each icon picker previews its state: bindTemplate gives it the tile color as background, the
     * icon by name, and the icon color as an image filter.
     */
    private ImagePickerButton iconOnPicker;
    private ImagePickerButton iconOffPicker;
    private ThemedEditText labelOnEdit;
    private ThemedEditText labelOffEdit;

    private VisibilityButton labelVisibilityButton;
    /**
     * Checked means switch (output) mode and unchecked means push mode, so the template's
     * isPushMode value is always the inverse of the checked state.
     */
    private SwitchTextLayout pushModeSwitch;

    //Colors
    private ColorButton tileColorOnButton;
    private ColorButton tileColorOffButton;
    private ColorButton iconColorOnButton;
    private ColorButton iconColorOffButton;
    private ColorButton textColorOnButton;
    private ColorButton textColorOffButton;

    /**
     * Assigned in applyTheme and null until it has run; tilePalette serves the two tile-color
     * buttons and contentPalette the four icon and label color buttons.
     */
    private ColorPalette tilePalette;
    private ColorPalette contentPalette;

    /**
     * Turns the switch state into push mode by inverting it, so a checked switch gives
     * setPushMode(false); the tiles are refreshed even when no template is bound.
     */
    private final SwitchButton.SwitchCheckedListener modeSwitchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
            final TileTemplate existingTemplate = template;
            if (existingTemplate != null) {
                ((ButtonTileTemplate) existingTemplate).setPushMode(!checked);
            }
            updateTiles();
        }
    };

    /**
     * Both pickers share this listener and tell themselves apart by identity. The tag given to
     * showIconPicker is what onIconSelected later matches to choose the state, and clicks do
     * nothing until a template is bound.
     */
    private final View.OnClickListener iconPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (template != null) {
                if (v == iconOnPicker) {
                    showIconPicker(((ButtonTileTemplate) template).getStateOn().getIconName(), "stateOn");
                } else if (v == iconOffPicker) {
                    showIconPicker(((ButtonTileTemplate) template).getStateOff().getIconName(), "stateOff");
                }
            }
        }
    };

    /**
     * Creates new instance of the fragment
     *
     * @param projectId  the project id
     * @param widgetId   the widget id
     * @param templateId the template id
     * @return new fragment instance
     */
    public static ButtonTemplateFragment newInstance(int projectId, int widgetId, int templateId) {
        // The three ids are kept in the arguments bundle under project_id, widget_id and
        // template_id, which Android keeps when the fragment is re-created.
        ButtonTemplateFragment fr = new ButtonTemplateFragment();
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
        // 32 dp is converted to pixels for the display density and applied as padding on all four
        // sides of both icon pickers.
        int pad = DisplayUtils.dpToPx(32.0F, getContext());
        iconOnPicker.applyTheme(theme);
        iconOffPicker.applyTheme(theme);

        iconOnPicker.setPaddingRelative(pad, pad, pad, pad);
        iconOffPicker.setPaddingRelative(pad, pad, pad, pad);

        WelteRaStyle welteRa = theme.widget.welteRa;
        // Both palettes are rebuilt from the current theme's style and adjusted with applyProject
        // on every call, replacing any palettes from an earlier call.
        tilePalette = welteRa.getPalette(theme);
        tilePalette.applyProject(project);

        contentPalette = welteRa.getContentPalette(theme);
        contentPalette.applyProject(project);
    }

    @Override
    protected String getDefaultPinValue() {
        // Formats the min field's value as the default pin value, and falls back to the literal
        // "0" while that field does not exist.
        NumberEditText minValue = getMinEditText();
        if (minValue == null) {
            return "0";
        }

        return FormatUtils.createDefaultFormat().format(minValue.getValue());
    }

    @Override
    protected int getMinValue() {
        // Together with getMaxValue, this reports a value range of 0 to 1 for the button.
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 1;
    }

    @Override
    public void bindTemplate(TileTemplate template) {
        super.bindTemplate(template);

        ButtonTileTemplate tileTemplate = (ButtonTileTemplate) template;

        // The listener is detached while the stored mode is pushed into the switch, so this
        // programmatic change does not run modeSwitchListener, write the same mode back and
        // refresh the tiles. Example: isPushMode() true gives isOutputMode false, so the switch
        // ends up unchecked and the listener is reattached afterwards.
        pushModeSwitch.setOnCheckedChangeListener(null);
        final boolean isOutputMode = !tileTemplate.isPushMode();
        pushModeSwitch.setChecked(isOutputMode);
        pushModeSwitch.setOnCheckedChangeListener(modeSwitchListener);

        labelVisibilityButton.setSelected(tileTemplate.isLabelsVisibility());

        ButtonTileTemplate.State stateOn = tileTemplate.getStateOn();
        iconOnPicker.setBackgroundColor(stateOn.getTileColor());
        iconOnPicker.setImageZenbefenUri(stateOn.getIconName());
        // setText also fires the label watcher added in onCreateView, which writes the same text
        // back into the on state and calls updateTiles.
        labelOnEdit.setText(stateOn.getText());

        // The on and off blocks set the same things in a different order; each picker gets
        // background, icon and filter, and each color button mirrors its state's color.
        iconOnPicker.setImageColorFilter(stateOn.getIconColor());
        tileColorOnButton.setColor(stateOn.getTileColor());
        iconColorOnButton.setColor(stateOn.getIconColor());
        textColorOnButton.setColor(stateOn.getTextColor());

        ButtonTileTemplate.State stateOff = tileTemplate.getStateOff();
        iconOffPicker.setBackgroundColor(stateOff.getTileColor());
        iconOffPicker.setImageZenbefenUri(stateOff.getIconName());
        iconOffPicker.setImageColorFilter(stateOff.getIconColor());
        labelOffEdit.setText(stateOff.getText());

        tileColorOffButton.setColor(stateOff.getTileColor());
        iconColorOffButton.setColor(stateOff.getIconColor());
        textColorOffButton.setColor(stateOff.getTextColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base layout's pin-mode title and min/max hints are relabelled, so the min field
        // reads as the off value and the max field as the on value.
        TextView titlePinMode = (TextView) view.findViewById(R.id.title_pin_mode);
        titlePinMode.setText(R.string.prompt_mode_output);

        getMinEditText().setHint(R.string.off);
        getMaxEditText().setHint(R.string.on);

        View switchModeBlock = view.findViewById(R.id.layout_switch_mode);
        TextView switchBlockTitle = (TextView) switchModeBlock.findViewById(R.id.switch_block_title);
        if (switchBlockTitle != null) {
            switchBlockTitle.setText(R.string.prompt_mode);
        }

        // The left prompt is push and the right is switch, which matches modeSwitchListener
        // treating checked as not push mode.
        pushModeSwitch = (SwitchTextLayout) switchModeBlock.findViewById(R.id.switch_text_layout);
        pushModeSwitch.setPromptLeft(R.string.mode_push);
        pushModeSwitch.setPromptRight(R.string.mode_switch);
        pushModeSwitch.setOnCheckedChangeListener(modeSwitchListener);

        iconOnPicker = (ImagePickerButton) view.findViewById(R.id.icon_on);
        iconOnPicker.setPairOff(false);
        iconOnPicker.setOnClickListener(iconPickListener);

        iconOffPicker = (ImagePickerButton) view.findViewById(R.id.icon_off);
        iconOffPicker.setOnClickListener(iconPickListener);

        labelOnEdit = (ThemedEditText) view.findViewById(R.id.edit_label_on);
        labelOnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The template is copied to a local before the null check. The label is stored
                // only while a template is bound, but updateTiles runs on every edit.
                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOn().setText(s.toString());
                }
                updateTiles();
            }
        });

        labelOffEdit = (ThemedEditText) view.findViewById(R.id.edit_label_off);
        labelOffEdit.addTextChangedListener(new TextWatcher() {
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
                    ((ButtonTileTemplate) existingTemplate).getStateOff().setText(s.toString());
                }
                updateTiles();
            }
        });

        labelVisibilityButton = (VisibilityButton) view.findViewById(R.id.label_visibility);
        labelVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled first so the new state is the one stored; the button's
                // selected flag is the source of the labels-visibility value.
                v.setSelected(!v.isSelected());

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).setLabelsVisibility(v.isSelected());
                }
                updateTiles();
            }
        });

        View.OnClickListener onColorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    hideKeyboard();

                    int id = v.getId();
                    // Only the two tile-color ids get tilePalette, and every other color button
                    // gets contentPalette. Example: a click on button_color_icon_off opens the
                    // picker with contentPalette.
                    ColorPalette palette = (id == R.id.button_color_tile_on
                            || id == R.id.button_color_tile_off) ? tilePalette : contentPalette;

                    // The dialog reports back through onColorChanged with the clicked button's id,
                    // so each color button needs a distinct id handled in that switch.
                    ColorPickerDialog.showForFragmentButton(ButtonTemplateFragment.this, (ColorButton) v, palette);
                }
            }
        };

        tileColorOnButton = (ColorButton) view.findViewById(R.id.button_color_tile_on);
        tileColorOnButton.setOnClickListener(onColorClickListener);

        tileColorOffButton = (ColorButton) view.findViewById(R.id.button_color_tile_off);
        tileColorOffButton.setOnClickListener(onColorClickListener);

        iconColorOnButton = (ColorButton) view.findViewById(R.id.button_color_icon_on);
        iconColorOnButton.setOnClickListener(onColorClickListener);

        iconColorOffButton = (ColorButton) view.findViewById(R.id.button_color_icon_off);
        iconColorOffButton.setOnClickListener(onColorClickListener);

        textColorOnButton = (ColorButton) view.findViewById(R.id.button_color_label_on);
        textColorOnButton.setOnClickListener(onColorClickListener);

        textColorOffButton = (ColorButton) view.findViewById(R.id.button_color_label_off);
        textColorOffButton.setOnClickListener(onColorClickListener);

        return view;
    }

    @Override
    public void onColorChanged(int id, int color) {
        // Each case updates its color button and then the preview where the color shows:
        // background for tile colors, image filter for icon colors, nothing for label colors. It
        // then stores the color in the matching state, and an unlisted id changes nothing but
        // still refreshes the tiles.
        switch (id) {
            case R.id.button_color_tile_on: {
                tileColorOnButton.setColor(color);
                iconOnPicker.setBackgroundColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOn().setTileColor(color);
                }
                break;
            }
            case R.id.button_color_tile_off: {
                tileColorOffButton.setColor(color);
                iconOffPicker.setBackgroundColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOff().setTileColor(color);
                }
                break;
            }
            case R.id.button_color_icon_on: {
                iconColorOnButton.setColor(color);
                iconOnPicker.setColorFilter(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOn().setIconColor(color);
                }
                break;
            }
            case R.id.button_color_icon_off: {
                iconColorOffButton.setColor(color);
                iconOffPicker.setColorFilter(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOff().setIconColor(color);
                }
                break;
            }
            case R.id.button_color_label_on: {
                textColorOnButton.setColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOn().setTextColor(color);
                }
                break;
            }
            case R.id.button_color_label_off: {
                textColorOffButton.setColor(color);

                final TileTemplate existingTemplate = template;
                if (existingTemplate != null) {
                    ((ButtonTileTemplate) existingTemplate).getStateOff().setTextColor(color);
                }
                break;
            }
        }

        updateTiles();
    }

    @Override
    public void onIconSelected(String iconName, String id) {
        // A shared icon is applied to both states no matter which picker asked for it. Otherwise
        // the tag passed to showIconPicker picks the state, and an unknown tag leaves both states
        // as they are.
        super.onIconSelected(iconName, id);
        if (DeviceIcons.isSharedIcon(iconName)) {
            final ButtonTileTemplate existingTemplate = ((ButtonTileTemplate) template);

            existingTemplate.getStateOn().setIconName(iconName);
            existingTemplate.getStateOff().setIconName(iconName);

            iconOnPicker.setImageZenbefenUri(iconName);
            iconOffPicker.setImageZenbefenUri(iconName);
            updateTiles();
        } else if ("stateOn".equals(id)) {
            ((ButtonTileTemplate) template).getStateOn().setIconName(iconName);
            iconOnPicker.setImageZenbefenUri(iconName);
            updateTiles();
        } else if ("stateOff".equals(id)) {
            ((ButtonTileTemplate) template).getStateOff().setIconName(iconName);
            iconOffPicker.setImageZenbefenUri(iconName);
            updateTiles();
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in onCreateView, because the lookups
        // there are cast and used without null checks.
        return R.layout.fr_edit_weltera_template_button;
    }
}
