/*
 * Shows a themed dialog with rounded top corners for picking a color. The color can come from a
 * solid palette, a gradient palette, or seven user-editable custom swatches kept in the
 * application preferences as a comma-joined list of hex strings. An alpha slider adjusts the
 * chosen color. createView inflates and wires the pickers, and onCreateDialog restores the color,
 * tag and palette from saved state or arguments. applyTheme then needs both the views and that
 * state to build the palettes and preselect the color. Every change goes through
 * notifyColorChanged, and picking in one palette clears the selection in the others.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;

import cc.zenbefen.R;

import app.resources.ZenbefenApplication;
import app.ui.palette.ColorPalette;
import dialog.ThemedDialogBase;
import app.util.DisplayUtils;
import host.FragmentHost;
import org.apache.commons.lang3.StringUtils;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.widget.themed.ClearThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorAlphaSliderView;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.color.ColorPickerLayout;
import com.zenbefen.android.widget.themed.color.OnColorChangedListener;

import java.util.ArrayList;
import java.util.Collections;

public class ColorPickerDialog extends ThemedDialogBase {

    public interface ColorListener {
        void onColorChanged(int id, int color);
    }

    /**
     * The keys "color", "tag" and "palette" match those written by onSaveInstanceState, so
     * onCreateDialog reads either bundle the same way. buttonId comes back unchanged as the id in
     * onColorChanged, so a host can tell which button opened the picker.
     */
    public static ColorPickerDialog newInstance(int defaultColor, int buttonId, ColorPalette colorPalette) {
        ColorPickerDialog f = new ColorPickerDialog();
        Bundle args = new Bundle(3);
        args.putInt("color", defaultColor);
        args.putInt("tag", buttonId);
        args.putParcelable("palette", colorPalette);
        f.setArguments(args);
        return f;
    }

    public static void showForFragment(Fragment fragment, int defaultColor, int buttonId, ColorPalette colorPalette) {
        ColorPickerDialog colorPickerFragment = newInstance(defaultColor, buttonId, colorPalette);
        // Showing through the child fragment manager makes getParentFragment() return this
        // fragment, so notifyColorChanged can reach it.
        colorPickerFragment.show(fragment.getChildFragmentManager(), "color");
    }

    public static void showForFragmentButton(Fragment fragment, ColorButton button, ColorPalette colorPalette) {
        showForFragment(fragment, button.getColor(), button.getId(), colorPalette);
    }

    public static void showForActivity(FragmentHost fragmentHost, int defaultColor, int buttonId, ColorPalette colorPalette) {
        ColorPickerDialog colorPickerFragment = newInstance(defaultColor, buttonId, colorPalette);
        // Here the dialog is attached to the host's manager, and listeners are found through
        // getActivity() or getParentFragment() relative to that manager.
        colorPickerFragment.show(fragmentHost.getHostFragmentManager(), "color");
    }

    public static void showForActivityButton(FragmentHost fragmentHost, ColorButton button, ColorPalette colorPalette) {
        showForActivity(fragmentHost, button.getColor(), button.getId(), colorPalette);
    }

    private ImageView dragHandle;
    private ColorPickerLayout solidPicker;
    private ColorPickerLayout gradientPicker;
    private ColorPickerLayout customPicker;
    private ColorAlphaSliderView alphaSlider;

    private ClearThemedEditText hexInput;

    private ColorPalette palette;
    /**
     * Holds one hex string such as "#FF8800", or "" for an empty slot, per custom swatch. The list
     * index equals the swatch position in customPicker, and applyTheme pads the list to at least
     * seven entries.
     */
    private ArrayList<String> customColors = new ArrayList<>();

    /**
     * Holds the last color sent to listeners; it is saved across recreation and used to preselect
     * swatches.
     */
    private int color = 0;
    private int tag;

    //------------------------- Saving custom colors --------------------

    private void saveCustomColor(int color, String hexValue, int pos) {
        //update palette color at selected pos
        //sending new color
        customPicker.updateSwatchColor(pos, color);
        // Repaints the edited swatch, moves the slider to the new color, and reports the slider's
        // resulting color.
        alphaSlider.setColorAndProgress(color);
        notifyColorChanged(alphaSlider.getColor());

        // pos must be a valid slot index; it comes from editingIndex, which paletteListener sets
        // from the tapped swatch. The whole list is then stored comma-joined, e.g.
        // "#FF0000,,,,,,", and applyTheme splits it back.
        customColors.set(pos, hexValue);

        ((ZenbefenApplication) getActivity().getApplication()).getPreferences()
                .edit()
                .putString("custom_colors", StringUtils.join(customColors, ","))
                .apply();
    }

    //------------------------- on color changed ---------------------------------

    private void notifyColorChanged(int color) {
        // The color is recorded before listeners run, so onSaveInstanceState keeps the latest
        // value even if a listener throws.
        this.color = color;
        // Both the activity and the parent fragment are called when each implements ColorListener,
        // so a host may receive the same change twice.
        if (getActivity() instanceof ColorListener) {
            ((ColorListener) getActivity()).onColorChanged(tag, color);
        }
        if (getParentFragment() instanceof ColorListener) {
            ((ColorListener) getParentFragment()).onColorChanged(tag, color);
        }
    }

    // ------------------------ Custom Color For Text ------------------------------

    private int editingIndex = -1;

    /**
     * Turns typed hex digits into a color for the custom slot at editingIndex. Nothing happens
     * until a complete value has been entered.
     */
    private final TextWatcher hexWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String hexValue = s.toString();
            // Only exactly six characters are handled; shorter partial input and longer text are
            // ignored. The user types digits without '#', e.g. "ff8800", which becomes "#ff8800".
            if (hexValue.length() == 6) {
                hexValue = "#" + hexValue;

                // The duplicate check skips the slot being edited, so its own value is not
                // reported as existing. Comparison is exact string equality, so "#FF8800" and
                // "#ff8800" count as different.
                int sz = customColors.size();
                boolean isExist = false;
                for (int i = 0; i < sz; i++) {
                    if (i != editingIndex) {
                        if (customColors.get(i).equals(hexValue)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (isExist) {
                    Toast.makeText(getContext(), R.string.error_color_exist, Toast.LENGTH_LONG).show();
                    return;
                }

                // When parsing fails parsed stays false, and nothing is saved.
                int newColor = -1;
                boolean parsed = false;
                try {
                    newColor = Color.parseColor(hexValue);
                    parsed = true;
                } catch (IllegalArgumentException ex) {
                    //do nothing
                }
                if (parsed) {
                    // A "#RRGGBB" string parses with alpha 0xFF, so every saved custom color is
                    // fully opaque.
                    saveCustomColor(newColor, hexValue, editingIndex);
                }
            }
        }
    };

    private final OnColorChangedListener solidListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int tag) {
            // The slider takes the solid color, and listeners get the slider's color rather than
            // the raw swatch value.
            alphaSlider.setColorAndProgress(color);
            gradientPicker.clearSelection();

            notifyColorChanged(alphaSlider.getColor());

            // Picking a solid color leaves custom editing mode: the custom selection is cleared,
            // the keyboard is hidden only if an input is accepting text, and the hex field is
            // disabled.
            if (customPicker != null) {
                customPicker.clearSelection();

                InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethod != null) {
                    if (inputMethod.isAcceptingText()) {
                        inputMethod.hideSoftInputFromWindow(hexInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }

                // INVISIBLE rather than GONE keeps the field's space, so the layout does not shift
                // when it reappears.
                hexInput.setVisibility(View.INVISIBLE);
                hexInput.setEnabled(false);
            }
        }
    };

    private final OnColorChangedListener gradientListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int tag) {
            // Gradients skip the slider: it is disabled and the raw color is reported, so no alpha
            // adjustment applies.
            alphaSlider.setEnabled(false);
            solidPicker.clearSelection();

            notifyColorChanged(color);

            if (customPicker != null) {
                customPicker.clearSelection();

                InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethod != null) {
                    if (inputMethod.isAcceptingText()) {
                        inputMethod.hideSoftInputFromWindow(hexInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }

                hexInput.setVisibility(View.INVISIBLE);
                hexInput.setEnabled(false);
            }
        }
    };

    private final OnColorChangedListener paletteListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int tag) {
            solidPicker.clearSelection();
            gradientPicker.clearSelection();

            // For the custom picker, the tag is the swatch index, and it becomes the slot that
            // hexWatcher writes to.
            editingIndex = tag;

            // An empty slot opens the hex field blank for typing. setText("") fires hexWatcher
            // with length 0, which it ignores.
            if (color == 0) { //0 is default color for empty
                alphaSlider.setEnabled(false);

                hexInput.setText("");
                hexInput.setVisibility(View.VISIBLE);
                hexInput.setEnabled(true);

                InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethod != null) {
                    inputMethod.showSoftInput(hexInput, 0);
                }
            } else {
                alphaSlider.setColorAndProgress(color);

                notifyColorChanged(alphaSlider.getColor());

                hexInput.setVisibility(View.VISIBLE);
                hexInput.setEnabled(true);

                // toHexString drops leading zeros, so an opaque 0xFFFF8800 gives "ffff8800" and
                // its last six characters show as "FF8800". A color whose alpha is 0, such as
                // 0x000000FF, gives just "FF" with no padding.
                String tmpString = Integer.toHexString(color);

                int len = tmpString.length();
                // The watcher is detached while the swatch's own value is shown, so filling the
                // field does not run the duplicate check or save the value back.
                hexInput.removeTextChangedListener(hexWatcher);
                if (len > 6) {
                    hexInput.setText(tmpString.substring(len - 6, len).toUpperCase());
                } else {
                    hexInput.setText(tmpString.toUpperCase());
                }

                hexInput.addTextChangedListener(hexWatcher);
            }
        }
    };

    //------------------------- Initializing the dialog -------------------------------------

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        ProvisioningStyle.DeviceSetupScreenStyle provisioningStyle = appTheme.provisioning.getDeviceSetupScreenStyle();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        // If the theme has no provisioning style, the corner radius falls back to 6dp.
        float radius = DisplayUtils.dpToPx(provisioningStyle == null ? 6.0F : provisioningStyle.getRecentLayoutCornersRadius(), getContext());
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        view.setBackground(drawable);

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The drag handle is tinted in the opposite tone to the theme so it stays visible.
        dragHandle.setColorFilter(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        ActionMenuItemView closeAction = view.findViewById(R.id.action_close);
        ThemeUtils.applyHeaderTextStyle(closeAction, appTheme);

        // A null palette means neither the arguments nor the saved state carried one, so a default
        // is built from the theme.
        if (palette == null) {
            palette = new ColorPalette(appTheme, false);
        }

        // When the palette has gradients, they move to their own picker, sized by the solid
        // picker's child count; otherwise the gradient row is removed.
        if (palette.hasGradients()) {
            solidPicker.setNoGradientPalette(palette);

            gradientPicker.setOnlyGradientPalette(palette);
            gradientPicker.setSize(solidPicker.getChildCount());
        } else {
            solidPicker.setPalette(palette);

            gradientPicker.setVisibility(View.GONE);
        }

        if (customPicker != null) {
            //creating custom colors palette with previously saved values
            ZenbefenApplication zenbefenApp = (ZenbefenApplication) getActivity().getApplication();
            SharedPreferences sp = zenbefenApp.getPreferences();

            // String.split drops trailing empty strings: "#FF0000,,,,,," gives ["#FF0000"], and an
            // empty preference gives [""]. The padding below restores the missing slots, while
            // more than seven saved entries are all kept.
            String saved = sp.getString("custom_colors", "");
            String[] arr = saved.split(",");

            Collections.addAll(customColors, arr);

            // pad the list up to 7 custom color slots
            int sz = customColors.size();
            for (int i = sz; i < 7; i++) {
                customColors.add("");
            }

            ColorPalette nPalette = new ColorPalette();
            for (String s : customColors) {
                // Empty or unparsable entries become 0, the value paletteListener treats as an
                // empty slot that opens the hex field.
                if (TextUtils.isEmpty(s)) {
                    nPalette.addColor(0);
                    continue;
                }
                try {
                    nPalette.addColor(Color.parseColor(s));
                } catch (IllegalArgumentException e) {
                    nPalette.addColor(0);
                }
            }
            customPicker.setPalette(nPalette);

            //Update custom picker with current color
            customPicker.setColor(color);
        }
        // The restored color is passed to every picker and the slider so the current choice shows
        // on open.
        solidPicker.setColor(color);
        gradientPicker.setColor(color);
        alphaSlider.setColorAndProgress(color);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.dlg_color_picker, null);

        dragHandle = (ImageView) v.findViewById(R.id.drag);

        alphaSlider = (ColorAlphaSliderView) v.findViewById(R.id.slider_alpha);

        solidPicker = (ColorPickerLayout) v.findViewById(R.id.color_picker_theme);
        solidPicker.setOnColorChangedListener(solidListener);
        gradientPicker = (ColorPickerLayout) v.findViewById(R.id.gradient_picker_theme);
        gradientPicker.setOnColorChangedListener(gradientListener);
        customPicker = (ColorPickerLayout) v.findViewById(R.id.custom_picker);
        customPicker.setOnColorChangedListener(paletteListener);
        hexInput = (ClearThemedEditText) v.findViewById(R.id.edit_hex);
        hexInput.addTextChangedListener(hexWatcher);

        // Moving the slider reports its color directly, without touching any palette selection.
        alphaSlider.setOnColorAlphaChangedListener(new ColorAlphaSliderView.ColorAlphaChangedListener() {
            @Override
            public void onColorAlphaChanged(int color) {
                notifyColorChanged(color);
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority, and the arguments are used only on first creation; both
        // share the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            color = savedInstanceState.getInt("color", 0);
            tag = savedInstanceState.getInt("tag", 0);
            palette = savedInstanceState.getParcelable("palette");
        }
        // super receives the bundle chosen above, which may be the arguments rather than saved
        // state.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background lets the rounded corners drawn in applyTheme show
            // through.
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match those read in onCreateDialog, so recreation keeps the color, the button
        // id and the palette.
        super.onSaveInstanceState(outState);

        outState.putInt("color", color);
        outState.putInt("tag", tag);
        outState.putParcelable("palette", palette);
    }

}
