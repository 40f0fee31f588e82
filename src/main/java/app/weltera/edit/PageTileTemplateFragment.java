/*
 * Drives the editing screen for a page tile template, keeping its input views and the inherited
 * `template` in step. onCreateView looks up the views and attaches listeners. bindTemplate copies
 * the template's values into them. After that, each listener or dialog callback writes the change
 * back to the template and calls updateTiles to refresh the preview. Fraction digits and colors
 * are picked in dialogs that report back through onFractionSelected and onColorChanged. The view
 * fields are dereferenced without checks, so bindTemplate and those callbacks need onCreateView to
 * have run first.
 */
package app.weltera.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.interfaces.weltera.PageTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.VisibilityButton;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.ui.palette.ColorPalette;
import app.ui.picker.ColorPickerDialog;
import app.ui.picker.FractionPickerDialog;

public class PageTileTemplateFragment extends TileTemplateEditFragment
        implements FractionPickerDialog.FractionListener, ColorPickerDialog.ColorListener {

    private FontSizeSwitch fontSizeSwitch;

    /**
     * Forwards font size changes from the switch to applyFontSize; onCreateView registers it on
     * fontSizeSwitch.
     */
    private FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(FontSize fontSize) {
            applyFontSize(fontSize);
        }
    };

    private EditText labelEdit;
    private EditText suffixEdit;
    private PickerButton fractionButton;
    private VisibilityButton labelVisibilityButton;
    private SwitchTextLayout deviceNameSwitch;

    private ColorButton textColorButton;
    private ColorButton tileColorButton;
    private ColorPalette contentPalette;
    private ColorPalette palette;

    public PageTileTemplateFragment() {
    }

    @NonNull
    public static PageTileTemplateFragment newInstance(int projectId, int welteRaId, int templateId) {
        PageTileTemplateFragment fragment = new PageTileTemplateFragment();

        Bundle args = new Bundle();
        args.putInt("project_id", projectId);
        args.putInt("widget_id", welteRaId);
        args.putInt("template_id", templateId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The template is updated only when one is bound, but the preview is refreshed either way.
     */
    private void applyFontSize(FontSize fontSize) {
        if (template != null) {
            ((PageTileTemplate) template).setFontSize(fontSize);
        }
        updateTiles();
    }

    /**
     * A dialog still registered under the same tag is removed in the same transaction that shows
     * the new one, so repeated taps leave one picker. The picker opens at the template's current
     * digit count, so a PageTileTemplate must be bound.
     */
    private void showFractionDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("fraction_dialog");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (prev != null) {
            transaction.remove(prev);
        }

        FractionPickerDialog dialog = FractionPickerDialog.newInstance(((PageTileTemplate) template).getMaximumFractionDigits());
        dialog.show(transaction, "fraction_dialog");
    }

    @Override
    protected void applyTheme() {
        // The base theme is applied first. Both palettes are then rebuilt from the current app
        // theme and tied to the current project.
        super.applyTheme();
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();

        WelteRaStyle welteRaStyle = appTheme.widget.welteRa;
        // contentPalette feeds the tile color picker and palette feeds the text color picker; see
        // the shared click listener below.
        contentPalette = welteRaStyle.getContentPalette(appTheme);
        contentPalette.setProject(project);
        palette = welteRaStyle.getPalette(appTheme);
        palette.setProject(project);
    }

    @Override
    public void onPinSelected(Pin pin, int pinSpecByte) {
        // For a non-empty, non-virtual pin, the digits are reset to 0 through onFractionSelected.
        // That call also stores the value, relabels the button as "#" and refreshes the tiles.
        super.onPinSelected(pin, pinSpecByte);

        // Only virtual pins keep fraction digits
        if (Pin.isNotEmptyPin(pin) && pin.getType() != PinType.VIRTUAL) {
            onFractionSelected(0);
        }
    }

    @Override
    public void bindTemplate(@NonNull TileTemplate tileTemplate) {
        // The base class binds first and may set `template`. Setting text on the two EditTexts
        // then fires their watchers, which write the same values back and refresh the tiles if a
        // template is set.
        super.bindTemplate(tileTemplate);
        PageTileTemplate pageTileTemplate = (PageTileTemplate) tileTemplate;

        labelEdit.setText(pageTileTemplate.getValueName());
        suffixEdit.setText(pageTileTemplate.getValueSuffix());
        deviceNameSwitch.setChecked(pageTileTemplate.isShowDeviceName());
        labelVisibilityButton.setSelected(pageTileTemplate.isShowTileLabel());

        textColorButton.setColor(pageTileTemplate.getTextColor());
        tileColorButton.setColor(pageTileTemplate.getTileColor());

        fontSizeSwitch.setFontSize(pageTileTemplate.getFontSize());

        // Routing the stored value through onFractionSelected both re-stores it and renders the
        // button label; a stored -1 shows the auto prompt.
        onFractionSelected(pageTileTemplate.getMaximumFractionDigits());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_edit_weltera_template_page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view. Each lookup below expects its id in that layout
        // and fails with a null dereference if one is absent.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        labelEdit = rootView.findViewById(R.id.edit_label);
        labelEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        labelEdit.setHint(R.string.hint_template_value_name);
        // Only afterTextChanged acts, so each edit, including text set in bindTemplate, replaces
        // the whole value name.
        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (template != null) {
                    ((PageTileTemplate) template).setValueName(editable.toString());
                    updateTiles();
                }
            }
        });

        labelVisibilityButton = rootView.findViewById(R.id.label_visibility);
        labelVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state is flipped first, and the new state is what gets stored as
                // the label visibility.
                labelVisibilityButton.setSelected(!labelVisibilityButton.isSelected());
                if (template != null) {
                    ((PageTileTemplate) template).setShowTileLabel(labelVisibilityButton.isSelected());
                }
                updateTiles();
            }
        });

        fractionButton = rootView.findViewById(R.id.button_fraction);
        fractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFractionDialog();
            }
        });

        suffixEdit = rootView.findViewById(R.id.edit_suffix);
        suffixEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        suffixEdit.setHint(R.string.hint_template_value_suffix);
        suffixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (template != null) {
                    ((PageTileTemplate) template).setValueSuffix(editable.toString());
                    updateTiles();
                }
            }
        });

        fontSizeSwitch = rootView.findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        // The title view inside the included switch block is optional and set only if present. The
        // switch itself is required.
        View nameVisibilitySwitch = rootView.findViewById(R.id.layout_switch_name_visibility);
        TextView switchTitle = nameVisibilitySwitch.findViewById(R.id.switch_block_title);
        if (switchTitle != null) {
            switchTitle.setText(R.string.title_show_device_name);
        }
        deviceNameSwitch = nameVisibilitySwitch.findViewById(R.id.switch_text_layout);
        deviceNameSwitch.setPromptLeft(R.string.prompt_hide);
        deviceNameSwitch.setPromptRight(R.string.prompt_show);
        deviceNameSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                if (template != null) {
                    template.setShowDeviceName(checked);
                    updateTiles();
                }
            }
        });

        // One listener serves both color buttons. The keyboard is hidden before the picker opens,
        // and the palette is chosen by button id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof ColorButton) {
                    hideKeyboard();

                    ColorButton colorButton = (ColorButton) view;
                    ColorPickerDialog.showForFragmentButton(PageTileTemplateFragment.this, colorButton,
                            view.getId() == R.id.button_tile_color ? contentPalette : palette);
                }
            }
        };

        textColorButton = rootView.findViewById(R.id.button_text_color);
        textColorButton.setOnClickListener(onClickListener);

        tileColorButton = rootView.findViewById(R.id.button_tile_color);
        tileColorButton.setOnClickListener(onClickListener);

        return rootView;
    }

    @Override
    public void onColorChanged(int viewId, int selectedColor) {
        if (viewId == textColorButton.getId()) {
            textColorButton.setColor(selectedColor);
            if (template != null) {
                ((PageTileTemplate) template).setTextColor(selectedColor);
            }
        } else {
            tileColorButton.setColor(selectedColor);
            if (template != null) {
                template.setTileColor(selectedColor);
            }
        }

        // The preview is refreshed even when no template is bound.
        updateTiles();
    }

    @Override
    public void onFractionSelected(int fraction) {
        ((PageTileTemplate) template).setMaximumFractionDigits(fraction);

        if (fraction == -1) {
            fractionButton.setText(R.string.prompt_auto);
        } else {
            // Preview pattern such as "#.##" for the chosen number of fraction digits
            StringBuilder sb = new StringBuilder("#");
            // The dot is added only on the first pass, so 0 digits gives "#", 1 gives "#.#" and 3
            // gives "#.###".
            for (int i = 0; i < fraction; i++) {
                if (i == 0) {
                    sb.append('.');
                }
                sb.append("#");
            }
            fractionButton.setText(sb.toString());
        }

        // This runs for both branches, so choosing auto also refreshes the tiles.
        updateTiles();
    }

}
