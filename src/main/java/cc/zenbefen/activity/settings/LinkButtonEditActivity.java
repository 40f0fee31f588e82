/*
 * Edit screen for a link button widget. initViews binds the views, onThemeApplied builds the two
 * color palettes, and loadWidget copies the widget's URL, switches, colors, edge, style and font
 * size into those views. Edge, button style and font size are written to the widget as soon as
 * they are picked. The URL, the three switches and the four colors stay in the views until
 * applyChanges copies them over. A URL that fails validation leaves the old URL in place and is
 * reported by buildResultBundle under "message"; turning the navigation bar switch animates the
 * open-in-browser block in or out.
 */
package cc.zenbefen.activity.settings;

import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ViewAnimations;
import cc.zenbefen.R;
import cc.zenbefen.widget.FontSizeSwitch;
import app.ui.picker.ColorPickerDialog;
import app.ui.palette.ColorPalette;
import org.apache.commons.validator.routines.UrlValidator;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;
import com.zenbefen.android.widget.themed.text.LabelTextView;

/**
 * Implements the color dialog callback so that a picked color comes back through onColorChanged.
 */
public final class LinkButtonEditActivity extends AbstractEditActivity<LinkButton> implements ColorPickerDialog.ColorListener {

    /**
     * Writes a new font size straight to the widget; the null check covers the switch reporting a
     * change before any widget is present.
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
     * Hidden together with styleLayout when the edge is TEXT.
     */
    private View styleSeparator;
    private View styleLayout;
    /**
     * These two are collapsed by setting their layout height, not their visibility, so
     * animateBrowserBlock can grow or shrink them.
     */
    private View allowInBrowserSeparator;
    private View allowInBrowserLayout;

    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch styleSwitch;

    private ThemedEditText urlEdit;

    private FontSizeSwitch fontSizeSwitch;
    private SwitchTextLayout lockSizeSwitch;

    private SwitchTextLayout navigationBarSwitch;
    private SwitchTextLayout allowInBrowserSwitch;

    private LabelTextView onBgLabel;
    private ColorButton onBgColorButton;
    private LabelTextView offBgLabel;
    private ColorButton offBgColorButton;

    private ColorButton onLabelColorButton;
    private ColorButton offLabelColorButton;

    /**
     * Both palettes are created in onThemeApplied, and the color button listener reads them when a
     * button is clicked.
     */
    private ColorPalette bgColorPicker;
    private ColorPalette labelColorPicker;

    /**
     * Stays null unless applyChanges rejected the typed URL; buildResultBundle hands it back.
     */
    private String urlError;

    @Override
    protected Bundle buildResultBundle() {
        // Adds the URL error to the parent's result under "message"; the value is null when no
        // error was recorded.
        Bundle bundle = super.buildResultBundle();
        bundle.putString("message", urlError);
        return bundle;
    }

    @Override
    protected void applyChanges() {
        String url = urlEdit.getText().toString();
        // Only the http and https schemes pass.
        UrlValidator urlValidator = new UrlValidator(new String[] {"http","https"});
        // URLs typed without a scheme are accepted as http
        if (urlValidator.isValid(url) || urlValidator.isValid("http://" + url)) {
            widget.setUrl(url);
        } else {
            // The widget keeps its previous URL; only the message is recorded.
            this.urlError = getString(R.string.linkbutton_toast_url_malformed);
        }

        // The switch states and colors reach the widget only here; until then they live in the
        // views.
        widget.setLockSize(lockSizeSwitch.isChecked());

        widget.setShowNavigationBar(navigationBarSwitch.isChecked());
        widget.setAllowInBrowser(allowInBrowserSwitch.isChecked());

        // The on and off states each take a text and a background color from their matching
        // buttons. The background colors are still written when a TEXT edge has hidden those
        // buttons.
        StyledButton.ButtonState onButtonState = widget.getOnButtonState();
        onButtonState.setTextColor(onLabelColorButton.getColor());
        onButtonState.setBackgroundColor(onBgColorButton.getColor());

        StyledButton.ButtonState offButtonState = widget.getOffButtonState();
        offButtonState.setTextColor(offLabelColorButton.getColor());
        offButtonState.setBackgroundColor(offBgColorButton.getColor());
    }

    /**
     * Writes the edge to the widget, syncs the segmented switch, and shows or hides the style
     * block and the background color rows.
     */
    private void applyEdge(StyledButton.Edge edge) {
        widget.setEdge(edge);

        // The segment index is the enum ordinal, so the Edge order must match the titles set in
        // initViews (ROUNDED, SHARP, PILL, TEXT); otherwise the wrong segment would be
        // highlighted.
        edgeSwitch.setSelectedIndex(edge.ordinal());

        // text-only buttons have no style or background colors
        if (edge == StyledButton.Edge.TEXT) {
            styleSeparator.setVisibility(View.GONE);
            styleLayout.setVisibility(View.GONE);

            offBgLabel.setVisibility(View.GONE);
            offBgColorButton.setVisibility(View.GONE);
            onBgLabel.setVisibility(View.GONE);
            onBgColorButton.setVisibility(View.GONE);
        } else {
            styleSeparator.setVisibility(View.VISIBLE);
            styleLayout.setVisibility(View.VISIBLE);

            offBgLabel.setVisibility(View.VISIBLE);
            offBgColorButton.setVisibility(View.VISIBLE);
            onBgLabel.setVisibility(View.VISIBLE);
            onBgColorButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same pattern as applyEdge. The listener maps index 0 to SOLID and 1 to OUTLINE,
     * so the ButtonStyle ordinals must follow that order.
     */
    private void applyButtonStyle(StyledButton.ButtonStyle style) {
        widget.setButtonStyle(style);
        styleSwitch.setSelectedIndex(style.ordinal());
    }

    /**
     * Fills the views from the widget; the view fields are assigned in initViews, which has to run
     * first or these calls hit null fields.
     */
    @Override
    protected void loadWidget(LinkButton w) {
        super.loadWidget(w);

        urlEdit.setText(w.getUrl());

        lockSizeSwitch.setChecked(w.isLockSize());
        // Each listener is attached after setChecked, so loading the stored value does not go
        // through switchListener or start the browser-block animation.
        lockSizeSwitch.setOnCheckedChangeListener(switchListener);

        boolean open = w.isShowNavigationBar();
        navigationBarSwitch.setChecked(open);
        navigationBarSwitch.setOnCheckedChangeListener(switchListener);
        // the "open in browser" block is only shown together with the navigation bar
        if (!open) {
            // Zero height is the collapsed state that animateBrowserBlock grows from when the
            // navigation bar is switched on.
            allowInBrowserLayout.getLayoutParams().height = 0;
            allowInBrowserSeparator.getLayoutParams().height = 0;
        }

        allowInBrowserSwitch.setChecked(w.isAllowInBrowser());
        allowInBrowserSwitch.setOnCheckedChangeListener(switchListener);

        StyledButton.ButtonState onButtonState = w.getOnButtonState();
        onLabelColorButton.setColor(onButtonState.getTextColor());
        onBgColorButton.setColor(onButtonState.getBackgroundColor());

        StyledButton.ButtonState offButtonState = w.getOffButtonState();
        offLabelColorButton.setColor(offButtonState.getTextColor());
        offBgColorButton.setColor(offButtonState.getBackgroundColor());

        // Besides syncing the switch, applyEdge writes the edge back to the widget and decides
        // which background rows stay visible.
        applyEdge(w.getEdge());
        applyButtonStyle(w.getButtonStyle());

        // Sets the switch from the stored size; any change it reports only goes through
        // fontSizeListener to the widget.
        fontSizeSwitch.setFontSize(w.getFontSize());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_link_button;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LINK_BUTTON;
    }

    /**
     * Looks up every view and installs the listeners. The three switch blocks reuse the same child
     * ids, switch_block_title and switch_text_layout, so each child is searched inside its own
     * block.
     */
    @Override
    protected void initViews() {
        super.initViews();

        urlEdit = (ThemedEditText) findViewById(R.id.edit_url);

        fontSizeSwitch = (FontSizeSwitch) findViewById(R.id.switch_fontsize);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        styleSeparator = findViewById(R.id.separator_style);
        styleLayout = findViewById(R.id.layout_style);

        edgeSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_edge);
        edgeSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int index) {
                // Maps segment positions to edges in the same order as the titles below; any other
                // index changes nothing but still hides the keyboard.
                switch (index) {
                    case 0: {
                        applyEdge(StyledButton.Edge.ROUNDED);
                        break;
                    }
                    case 1: {
                        applyEdge(StyledButton.Edge.SHARP);
                        break;
                    }
                    case 2: {
                        applyEdge(StyledButton.Edge.PILL);
                        break;
                    }
                    case 3: {
                        applyEdge(StyledButton.Edge.TEXT);
                        break;
                    }
                }
                hideKeyboard();
            }
        });
        edgeSwitch.setTitles(new int[] {R.string.prompt_rounded, R.string.prompt_sharp, R.string.prompt_pill, R.string.prompt_text});
        styleSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_style);
        styleSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int index) {
                // Index 0 is solid and 1 is outline; any other index is ignored.
                switch (index) {
                    case 0: {
                        applyButtonStyle(StyledButton.ButtonStyle.SOLID);
                        break;
                    }
                    case 1: {
                        applyButtonStyle(StyledButton.ButtonStyle.OUTLINE);
                        break;
                    }
                }
            }
        });
        styleSwitch.setTitles(new int[] {R.string.prompt_solid, R.string.prompt_outline});

        View lockSizeSwitchLayout = findViewById(R.id.layout_switch_lock);
        ((TextView) lockSizeSwitchLayout.findViewById(R.id.switch_block_title)).setText(R.string.title_lock_size);
        lockSizeSwitch = (SwitchTextLayout) lockSizeSwitchLayout.findViewById(R.id.switch_text_layout);
        lockSizeSwitch.setPromptLeft(R.string.off);
        lockSizeSwitch.setPromptRight(R.string.on);

        View navSwitchLayout = findViewById(R.id.layout_switch_navigation);
        ((TextView) navSwitchLayout.findViewById(R.id.switch_block_title)).setText(R.string.title_nav_bar);
        navigationBarSwitch = (SwitchTextLayout) navSwitchLayout.findViewById(R.id.switch_text_layout);
        navigationBarSwitch.setPromptLeft(R.string.prompt_hide);
        navigationBarSwitch.setPromptRight(R.string.prompt_show);

        allowInBrowserSeparator = findViewById(R.id.separator_allow_in_browser);

        allowInBrowserLayout = findViewById(R.id.layout_switch_allow_in_browser);
        ((TextView) allowInBrowserLayout.findViewById(R.id.switch_block_title)).setText(R.string.title_open_in_browser);
        allowInBrowserSwitch = (SwitchTextLayout) allowInBrowserLayout.findViewById(R.id.switch_text_layout);
        allowInBrowserSwitch.setPromptLeft(R.string.prompt_hide);
        allowInBrowserSwitch.setPromptRight(R.string.prompt_show);

        onLabelColorButton = (ColorButton) findViewById(R.id.button_color_label_on);
        offLabelColorButton = (ColorButton) findViewById(R.id.button_color_label_off);

        onBgLabel = (LabelTextView) findViewById(R.id.label_bg_on);
        onBgColorButton = (ColorButton) findViewById(R.id.button_color_bg_on);

        offBgLabel = (LabelTextView) findViewById(R.id.label_bg_off);
        offBgColorButton = (ColorButton) findViewById(R.id.button_color_bg_off);

        // Shared by all four color buttons: each click opens the dialog with a palette, and the
        // chosen color returns through onColorChanged.
        View.OnClickListener colorButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    hideKeyboard();

                    int id = v.getId();
                    // Picks the palette by button id: the two background ids get bgColorPicker and
                    // every other id gets labelColorPicker.
                    ColorPalette cp = id == R.id.button_color_bg_on || id == R.id.button_color_bg_off ? bgColorPicker : labelColorPicker;
                    ColorPickerDialog.showForActivityButton(LinkButtonEditActivity.this,
                            (ColorButton) v, cp);
                }
            }
        };

        onLabelColorButton.setOnClickListener(colorButtonListener);
        offLabelColorButton.setOnClickListener(colorButtonListener);

        onBgColorButton.setOnClickListener(colorButtonListener);
        offBgColorButton.setOnClickListener(colorButtonListener);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme appTheme = getAppTheme2();

        bgColorPicker = new ColorPalette(appTheme, false);
        bgColorPicker.setProject(project);

        labelColorPicker = new ColorPalette(appTheme, false);
        // The label palette starts on the theme's light color for light themes and on its dark
        // color otherwise.
        if (appTheme.isLight()) {
            labelColorPicker.setColor(appTheme.getLightColor());
        } else {
            labelColorPicker.setColor(appTheme.getDarkColor());
        }
        labelColorPicker.setProject(project);
    }

    /**
     * Animates the browser separator and block at the same time between zero and their dimension
     * heights. Example: visible true takes the separator from 0 to separator_height and the block
     * from 0 to settings_block_height, and false runs the same ranges backwards. The duration is
     * the platform's medium animation time.
     */
    private void animateBrowserBlock(boolean visible) {
        Resources resources = getResources();
        int separatorHeight = resources.getDimensionPixelSize(R.dimen.separator_height);
        int settingsHeight = resources.getDimensionPixelSize(R.dimen.settings_block_height);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ViewAnimations.animateHeight(allowInBrowserSeparator,
                        visible ? 0 : separatorHeight,
                        visible ? separatorHeight : 0),
                ViewAnimations.animateHeight(allowInBrowserLayout,
                        visible ? 0 : settingsHeight,
                        visible ? settingsHeight : 0)
        );
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();
    }

    /**
     * Shared by all three switches, and every change hides the keyboard.
     */
    private final SwitchButton.SwitchCheckedListener switchListener = new SwitchButton.SwitchCheckedListener() {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
            // Only the navigation bar switch animates the browser block. It is recognised by its
            // parent, so the reported SwitchButton must be a direct child of navigationBarSwitch.
            if (switchButton.getParent() == navigationBarSwitch) {
                animateBrowserBlock(isChecked);
            }
            hideKeyboard();
        }
    };

    @Override
    public void onColorChanged(int id, int color) {
        switch (id) {
            case R.id.button_color_label_on: {
                onLabelColorButton.setColor(color);
                break;
            }
            case R.id.button_color_label_off: {
                offLabelColorButton.setColor(color);
                break;
            }
            case R.id.button_color_bg_on: {
                onBgColorButton.setColor(color);
                break;
            }
            case R.id.button_color_bg_off: {
                offBgColorButton.setColor(color);
                break;
            }
        }
    }
}
