/*
 * Edits how the exported app looks: its name, an icon picked from a scrolling list, a theme and a
 * primary color. A theme is chosen either with a two-state switch or with a segmented control,
 * whichever field is set. Each choice is reported to a ThemeChangeListener activity and stored
 * through setThemeName, which restyles the screen once its views exist. Color changes from the
 * picker or from tagged views go through applyColor, which tints the icons, the continue button
 * and the link. Continuing sends the name, theme, color and the current icon's theme name to an
 * ExportHostListener host.
 */
package app.export;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.R;
import cc.zenbefen.activity.app.ThemeIcons;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.color.ColorPickerLayout;
import com.zenbefen.android.widget.themed.color.OnColorChangedListener;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import export.adapters.IconAdapter;

import app.ui.palette.ColorPalette;

public class ThemeExportFragment extends BaseExportFragment {

    /**
     * The clicked view's tag must hold an Integer color, which is applied as a user change and
     * reported to the host.
     */
    private final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int color = (int) view.getTag();
            applyColor(color, true);
        }
    };
    /**
     * Loads the chosen theme through ThemeManager before telling the host and storing it; the
     * setThemeName override then restyles the screen.
     */
    private SwitchButton.SwitchCheckedListener themeSwitchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            // Checked selects "ZenbefenLight" and unchecked selects "Zenbefen".
            String themeName = isChecked ? "ZenbefenLight" : "Zenbefen";
            ThemeManager.getInstance().getTheme(getContext(), themeName);
            if (getActivity() instanceof ThemeChangeListener) {
                ((ThemeChangeListener) getActivity()).onThemeChanged(themeName);
            }
            setThemeName(themeName);
        }
    };
    /**
     * Ignores out-of-range positions. Choosing "AppTheme" forces that theme's own primary color
     * and hides the color controls. Leaving "AppTheme" applies the new theme's primary color once,
     * while moving between other themes keeps the user's color.
     */
    private SegmentedTextSwitch.OnSelectionChangedListener segmentListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int position) {
            if (position < 0 || position >= themeNames.length) {
                return;
            }
            String theme = themeNames[position];
            // Read before setThemeName overwrites it, so the branch below can tell whether the
            // previous theme was "AppTheme".
            String prevTheme = getThemeName();

            AppTheme loadTheme = ThemeManager.getInstance().getTheme(getContext(), theme);
            if (getActivity() instanceof ThemeChangeListener) {
                ((ThemeChangeListener) getActivity()).onThemeChanged(theme);
            }
            setThemeName(theme);

            if ("AppTheme".equals(theme)) {
                applyColor(loadTheme.getPrimaryColor(), true);
                colorSeparator.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            } else {
                if ("AppTheme".equals(prevTheme)) {
                    applyColor(loadTheme.getPrimaryColor(), true);
                }
                colorSeparator.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    private DiscreteScrollView iconList;
    private IconAdapter iconAdapter;
    private TextView infoView;
    private ThemedEditText titleEdit;
    private TextView titleText;
    private ColorPickerLayout colorPicker;
    private SwitchTextLayout themeSwitch;
    private SegmentedTextSwitch themeSegments;
    /**
     * Theme names indexed by segment position; read by segmentListener and by onViewCreated.
     */
    private String[] themeNames;
    private View colorSeparator;
    private View colorLayout;
    private String appName;
    /**
     * Kept across view recreation: setPrimaryColor may store it before the views exist, and
     * onViewCreated applies it.
     */
    private int primaryColor;
    /**
     * Stays 1.0 until applyTheme reads the theme's selected alpha; super.onViewCreated runs
     * applyTheme before onViewCreated's own applyColor call.
     */
    private float alphaScale = 1.0f;

    public ThemeExportFragment() {
        primaryColor = ThemeManager.getInstance().getDefaultTheme().getPrimaryColor();
    }

    //===========================
    //== PRIVATE
    //===========================

    private void applyColor(int color, boolean isUser) {
        // Uses iconAdapter, continueButton and readMoreLink, so it may run only after onCreateView
        // and the base onViewCreated.
        primaryColor = color;

        iconAdapter.setTint(color);

        // For example, an alphaScale of 0.5 gives an alpha of (int) 127.5 = 127 for the pressed
        // color.
        int selectedColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int) (alphaScale * 255f));
        continueButton.setColors(color, selectedColor);

        readMoreLink.setTextColor(color);

        // isUser is false when a stored or pushed-in color is restored, so onColorChanged is sent
        // only for changes the user makes.
        if (isUser && getActivity() instanceof ThemeChangeListener) {
            ((ThemeChangeListener) getActivity()).onColorChanged(primaryColor);
        }
    }

    /**
     * Stores the name even before the view exists; onViewCreated calls this again with the stored
     * value to fill the field.
     */
    private void setAppName(String appName) {
        this.appName = appName;
        if (titleEdit == null) {
            return;
        }
        // setText triggers the TextWatcher, which updates the large title text to match.
        titleEdit.setText(appName);
    }

    private void updateTitleHint(String value) {
        // TextUtils.isEmpty also treats null as empty, so a missing name shows the hint instead of
        // a blank title.
        if (TextUtils.isEmpty(value)) {
            titleText.setText(getString(R.string.hint_app_name));
        } else {
            titleText.setText(value);
        }
    }

    //===========================
    //== PROTECTED
    //===========================

    @Override
    protected void applyTheme() {
        super.applyTheme();
        AppTheme loadTheme = ThemeManager.getInstance().getThemeOrDefault(getThemeName());
        // Dark mode is on only for the exact name "Zenbefen", so "ZenbefenLight" and any other theme
        // turn it off.
        iconAdapter.setDarkMode("Zenbefen".equals(loadTheme.getName()));

        ThemedTextView.applyTextStyle(titleText, loadTheme,
                loadTheme.getTextStyle(loadTheme.export.getAppNameLargeTextStyle()));

        // Refreshed here so that later applyColor calls use this theme's selected alpha.
        alphaScale = loadTheme.widgetSettings.button.getSelectedAlpha();
        continueButton.applyAppTheme(loadTheme);
        int selectedColor = androidx.core.graphics.ColorUtils.setAlphaComponent(primaryColor, (int) (alphaScale * 255f));
        continueButton.setColors(primaryColor, selectedColor);

        readMoreLink.setTextColor(primaryColor);

        ThemedTextView.applyTextStyle(infoView, loadTheme,
                loadTheme.getTextStyle(loadTheme.export.getMessageTextStyle()));

        titleEdit.applyAppTheme(loadTheme);

        // Only one theme control is styled, and the switch takes precedence when both exist.
        if (themeSwitch != null) {
            themeSwitch.applyAppTheme(loadTheme);
        } else if (themeSegments != null) {
            themeSegments.applyAppTheme(loadTheme);
        }
    }

    @Override
    protected void openPublishing() {
        WebViewActivity.openWithColor(getActivity(), getString(R.string.url_publishing), getThemeName(), primaryColor);
    }

    @Override
    protected void onContinue() {
        String appName = titleEdit.getText().toString();
        // An empty name falls back to the new-app prompt string.
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.prompt_new_app);
        }

        String themeName = getThemeName();

        if (getActivity() instanceof ExportHostListener) {
            ((ExportHostListener) getActivity()).onSaveApp(appName, themeName,
                    primaryColor, ThemeIcons.getThemeName(iconList.getCurrentItem()));
        }
    }

    //===========================
    //== PUBLIC
    //===========================

    @Override
    public void setThemeName(String themeName) {
        super.setThemeName(themeName);
        if (titleEdit == null) {
            return;
        }

        applyTheme();
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // Before onCreateView, only the value is stored. After it, the color is applied with
        // isUser false, so the host is not notified.
        if (colorPicker == null) {
            return;
        }

        applyColor(primaryColor, false);

        colorPicker.setColor(primaryColor);
    }

    //===========================
    //== LIFECYCLE
    //===========================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_export_edit, container, false);
        titleEdit = (ThemedEditText) rootView.findViewById(R.id.edit_title);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        // Keeps the large title in step with each edit of the name field.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleHint(s.toString());
            }
        });
        infoView = (TextView) rootView.findViewById(R.id.info_icon);
        iconList = (DiscreteScrollView) rootView.findViewById(R.id.recycler_icons);
        iconList.setSlideOnFling(true);
        // Icons away from the center are scaled down to no less than 80 percent.
        iconList.setItemTransformer(new com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder()
                .setMinScale(0.80f)
                .build());
        iconAdapter = new IconAdapter();
        iconList.setAdapter(iconAdapter);

        colorSeparator = rootView.findViewById(R.id.separator_color);
        colorLayout = rootView.findViewById(R.id.layout_color);

        themeSwitch = (SwitchTextLayout) rootView.findViewById(R.id.switch_theme);
        themeSwitch.setPromptRight(R.string.prompt_light);
        themeSwitch.setPromptLeft(R.string.prompt_dark);
        // onViewCreated detaches this listener again while it syncs the checked state.
        themeSwitch.setOnCheckedChangeListener(themeSwitchListener);

        colorPicker = (ColorPickerLayout) rootView.findViewById(R.id.color_picker);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, int alpha) {
                applyColor(color, true);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The palette is built from the default theme, not from the current themeName.
        AppTheme loadTheme = ThemeManager.getInstance().getDefaultTheme();
        ColorPalette palette = new ColorPalette(loadTheme, loadTheme.projectSettings.getPalette());
        colorPicker.setPalette(palette);

        // Super stores rootView, wires the buttons and calls applyTheme, which sets alphaScale
        // before applyColor runs below.
        super.onViewCreated(view, savedInstanceState);

        setAppName(appName);
        applyColor(primaryColor, false);
        colorPicker.setColor(primaryColor);

        if (themeSwitch != null) {
            themeSwitch.setOnCheckedChangeListener(null);
            // Only "ZenbefenLight" checks the switch, matching themeSwitchListener's mapping. The
            // listener is detached so this sync does not report a theme change.
            themeSwitch.setChecked("ZenbefenLight".equals(getThemeName()));
            themeSwitch.setOnCheckedChangeListener(themeSwitchListener);
        } else if (themeSegments != null) {
            String theme = getThemeName();
            // A null or empty name falls back to "Zenbefen".
            if (TextUtils.isEmpty(theme)) {
                theme = "Zenbefen";
            }

            int index = app.arrays.ArrayUtils.indexOf(themeNames, theme);
            // A name not found in themeNames falls back to the first segment.
            if (index < 0) {
                index = 0;
            }

            // Detached so that restoring the index does not report the theme again or reset the
            // color.
            themeSegments.setOnSelectionChangedListener(null);
            themeSegments.setSelectedIndex(index);
            themeSegments.setOnSelectionChangedListener(segmentListener);

            if ("AppTheme".equals(theme)) {
                colorSeparator.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            } else {
                colorSeparator.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
