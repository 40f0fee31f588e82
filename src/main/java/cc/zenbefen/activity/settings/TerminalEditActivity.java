/*
 * Terminal widget editor: one screen color picked from a palette and linked to a text color
 * button, plus on/off switches for the input line, auto-scroll and newline. Each switch writes its
 * value to the widget as soon as it flips, while the color and the text-lightness flag are written
 * only in applyChanges. onThemeApplied builds the palette from the theme and the project and
 * styles the two color labels.
 */
package cc.zenbefen.activity.settings;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.R;

import app.ui.picker.ColorPickerDialog;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.color.ColorButton;
import com.zenbefen.android.widget.themed.color.TextColorButton;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.ui.palette.ColorPalette;

public final class TerminalEditActivity extends PinWidgetSettingsActivity<Terminal> implements ColorPickerDialog.ColorListener {

    private TextColorButton textColorButton;
    private ColorButton screenColorButton;

    private ColorPalette terminalPalette;

    private TextView textColorLabel;
    private TextView screenColorLabel;

    private SwitchTextLayout inputSwitch;
    private SwitchTextLayout autoScrollSwitch;
    private SwitchTextLayout newlineSwitch;

    /**
     * Only the screen color button opens a picker here, so the id is not checked.
     */
    @Override
    public void onColorChanged(int id, int newColor) {
        screenColorButton.setColor(newColor);
    }

    @Override
    protected void initViews() {
        super.initViews();

        //init views
        textColorButton = (TextColorButton) findViewById(R.id.text_color);
        screenColorButton = (ColorButton) findViewById(R.id.button_color);
        // The text color button is tied to the screen color button. loadWidget also gives both
        // the same color.
        screenColorButton.linkTextColorButton(textColorButton);
        screenColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ColorPickerDialog.showForActivityButton(TerminalEditActivity.this, screenColorButton, terminalPalette);
            }
        });

        screenColorLabel = (TextView) findViewById(R.id.label_screen_color);
        textColorLabel = (TextView) findViewById(R.id.label_text_color);

        //pin description
        ((TextView) findViewById(R.id.text_pin)).setText(R.string.prompt_terminal_pin_description);

        // The three switch blocks reuse the same child ids, so each lookup runs inside its own
        // block's root view.
        View inputLayout = findViewById(R.id.input_layout);
        //input
        inputSwitch = (SwitchTextLayout) inputLayout.findViewById(R.id.switch_text_layout);
        inputSwitch.setPromptLeft(R.string.off);
        inputSwitch.setPromptRight(R.string.on);
        TextView inputTitle = (TextView) inputLayout.findViewById(R.id.switch_block_title);
        if (inputTitle != null) {
            inputTitle.setText(R.string.prompt_input_line);
        }

        //auto scroll
        View autoScrollLayout = findViewById(R.id.autoscroll_layout);
        autoScrollSwitch = (SwitchTextLayout) autoScrollLayout.findViewById(R.id.switch_text_layout);
        autoScrollSwitch.setPromptLeft(R.string.off);
        autoScrollSwitch.setPromptRight(R.string.on);
        TextView autoScrollTitle = (TextView) autoScrollLayout.findViewById(R.id.switch_block_title);
        if (autoScrollTitle != null) {
            autoScrollTitle.setText(R.string.prompt_auto_scroll);
        }

        //newline
        View newlineLayout = findViewById(R.id.newline_layout);
        newlineSwitch = (SwitchTextLayout) newlineLayout.findViewById(R.id.switch_text_layout);
        // The newline switch reads No/Yes rather than Off/On.
        newlineSwitch.setPromptLeft(R.string.no);
        newlineSwitch.setPromptRight(R.string.yes);
        TextView newlineTitle = (TextView) newlineLayout.findViewById(R.id.switch_block_title);
        if (newlineTitle != null) {
            newlineTitle.setText(R.string.prompt_newline);
        }
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // The screen color is the color stored on the widget; the text color button only adds the
        // light-or-dark text flag.
        int color = screenColorButton.getColor();
        widget.setColor(color);
        // The color counts as default only when it equals the theme's default terminal color
        // exactly.
        widget.setDefaultColor(getAppTheme2().getDefaultColor(WidgetType.TERMINAL) == color);
        widget.setTextLightOn(textColorButton.isTextLight());
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TERMINAL;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_terminal;
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme theme = getAppTheme2();

        // The palette combines the theme with its customized terminal palette and is given the
        // project.
        terminalPalette = new ColorPalette(theme,
                theme.widgetSettings.terminal.getCustomizedPalette());
        terminalPalette.setProject(project);

        // Both labels take the font label style from the lcd widget settings.
        final TextStyle labelTextStyle = theme.getTextStyle(theme.widgetSettings.lcd.getFontLabelTextStyle());
        ThemedTextView.applyTextStyle(textColorLabel, theme, labelTextStyle);
        ThemedTextView.applyTextStyle(screenColorLabel, theme, labelTextStyle);
    }

    @Override
    protected void loadWidget(Terminal widget) {
        super.loadWidget(widget);

        // Each switch gets its state before its listener is set, so setting it cannot reach that
        // listener.
        inputSwitch.setChecked(widget.isTerminalInputOn());
        inputSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean value) {
                TerminalEditActivity.this.widget.setTerminalInputOn(value);
                hideKeyboard();
            }
        });

        autoScrollSwitch.setChecked(widget.isAutoScrollOn());
        autoScrollSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean value) {
                TerminalEditActivity.this.widget.setAutoScrollOn(value);
                hideKeyboard();
            }
        });

        newlineSwitch.setChecked(widget.isAttachNewLine());
        newlineSwitch.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean value) {
                TerminalEditActivity.this.widget.setAttachNewLine(value);
                hideKeyboard();
            }
        });

        // Both buttons get the same stored color, matching the link made in initViews.
        int color = widget.getColor();
        screenColorButton.setColor(color);
        textColorButton.setColor(color);
        textColorButton.setTextLight(widget.isTextLightOn());
    }
}
