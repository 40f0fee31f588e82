/*
 * Drives a character LCD view from an LCD widget's two pin values. In advanced mode pin 0 carries
 * commands: an empty value or "clr" clears the display, and a "p" command prints text at a
 * position. Otherwise, pin placeholders in two line formats are replaced by formatted values, and
 * the first line is fixed to 16 columns. Both lines are then written from the top left as one
 * string. applyTheme sets colours and the logo, and bindViews supplies the views that updateView
 * needs.
 */
package app.widget.display;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.widget.dashboard.views.lcd.LCDView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.DrawableResources;
import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

import app.util.PinPatterns;
import app.util.FormatUtils;
import app.util.NumberParser;
import app.util.ValueUtils;

import app.widget.WidgetAnimations;

public class LcdWidget extends WidgetAnimations {

    private LCDView lcdView;
    private ImageView logoView;

    /**
     * Patterns are kept per instance; appendLine uses them to find the first placeholder for each
     * pin.
     */
    private final Pattern pin0Pattern = PinPatterns.pin0Pattern();
    private final Pattern pin1Pattern = PinPatterns.pin1Pattern();

    /**
     * Defaults until applyTheme replaces them with the theme's colours; updateView picks one by
     * the widget's light-text flag.
     */
    private int lightTextColor = Color.WHITE;
    private int darkTextColor = Color.BLACK;

    public LcdWidget() {
        super(SecondaryResourceIds.lcd);
    }

    @Override
    public void updateView(View contentView, Project project, Widget widget) {
        LCD lcd = (LCD) widget;

        lcdView.setTextColor(lcd.isTextLight() ? lightTextColor : darkTextColor);
        if (lcdView.getColor() != lcd.getColor()) {
            lcdView.setColor(lcd.getColor());
        }

        if (lcd.isAdvancedMode()) {
            String cmdString = lcd.getValue(0);
            // A missing pin or an empty command clears the display and does not keep the old text.
            if (lcd.isPinEmpty(0) || TextUtils.isEmpty(cmdString)) {
                lcdView.clearText(); //clearing
                return;
            }

            if ("clr".equals(cmdString)) {
                lcdView.clearText();
                return;
            }

            // Only a four-part command starting with "p" redraws: "p x y text" prints the text from
            // column x of row y. Any other command leaves the display unchanged.
            String[] parts = HardwareMessage.split(cmdString);
            if (parts.length == 4 && "p".equals(parts[0])) {
                lcdView.setText(NumberParser.parseInt(parts[1]), NumberParser.parseInt(parts[2]), parts[3]);
            }

        } else {
            String line1 = lcd.getTextFormatLine1();
            String line2 = lcd.getTextFormatLine2();

            // When both formats are empty, they are replaced by default formats naming pin 0 on
            // the first line and pin 1 on the second.
            if (TextUtils.isEmpty(line1) && TextUtils.isEmpty(line2)) {
                line1 = "/pin0/";
                line2 = "/pin1/";
            }

            StringBuilder stringBuilder = new StringBuilder();
            int lineEnded = appendLine(project, lcd, line1, stringBuilder, 0);

            // the first line is cut or padded to 16 columns
            if (stringBuilder.length() >= 16) {
                stringBuilder.delete(16, stringBuilder.length());
            } else {
                // Padding makes the second line start at column 16 of the single string that is
                // passed to setText.
                for (int i = stringBuilder.length(); i < 16; i++) {
                    stringBuilder.append(' ');
                }
            }

            appendLine(project, lcd, line2, stringBuilder, lineEnded);

            lcdView.clearText();
            lcdView.setText(0, 0, stringBuilder.toString());
        }
    }

    // desiredLine and the result tell which pins are still to be placed: 0 both, 1 only pin 0, 2 only pin 1
    private int appendLine(Project project, LCD lcd, String lineFormat, StringBuilder stringBuilder, int desiredLine) {
        if (!TextUtils.isEmpty(lineFormat)) {
            String text;
            //pin 0
            if (desiredLine == 0 || desiredLine == 1) {
                text = lcd.getValue(0);
                if (text == null) {
                    text = "";
                }

                Matcher matcher = pin0Pattern.matcher(lineFormat);
                if (matcher.find()) {
                    // A null value has already become an empty string. With an empty pin or an
                    // empty value, that raw text replaces the placeholder without formatting.
                    if (lcd.isPinNotEmpty(0) && !TextUtils.isEmpty(text)) {
                        // The decimal format comes from the matched placeholder text, and the
                        // value is formatted for pin 0 of the hardware model found by the widget's
                        // target id.
                        DecimalFormat format = FormatUtils.createFractionFormat(matcher.group());
                        Value value = Value.obtain(lcd.getValue(0), lcd.getPinType(0));
                        text = ValueUtils.formatPinValue(HardwareModelsManager.getInstance().getModelByTargetId(project, lcd.getTargetId()),
                                lcd.getPin(0).getPin(), value, format);
                        value.release();
                    }

                    lineFormat = matcher.replaceFirst(Matcher.quoteReplacement(text));
                    // From state 0 this becomes 2, so only pin 1 remains; from state 1 it becomes
                    // 0.
                    desiredLine = (desiredLine == 0) ? 2 : 0;
                }
            }

            //pin 1
            if (desiredLine == 0 || desiredLine == 2) {
                text = lcd.getValue(1);
                if (text == null) {
                    text = "";
                }

                Matcher matcher = pin1Pattern.matcher(lineFormat);
                if (matcher.find()) {
                    if (lcd.isPinNotEmpty(1) && !TextUtils.isEmpty(text)) {
                        DecimalFormat format = FormatUtils.createFractionFormat(matcher.group());
                        Value value = Value.obtain(lcd.getValue(1), lcd.getPinType(1));
                        text = ValueUtils.formatPinValue(HardwareModelsManager.getInstance().getModelByTargetId(project, lcd.getTargetId()),
                                lcd.getPin(1).getPin(), value, format);
                        value.release();
                    }

                    lineFormat = matcher.replaceFirst(Matcher.quoteReplacement(text));
                    // From state 0 this becomes 1, so only pin 0 remains; from state 2, reached
                    // after pin 0 was placed, it becomes 0.
                    desiredLine = (desiredLine == 0) ? 1 : 0;
                }
            }

            if (lineFormat != null) {
                stringBuilder.append(lineFormat);
            }
        }
        // An empty format leaves both the builder and the state unchanged.
        return desiredLine;
    }

    @Override
    protected void applyTheme(Context context, View content, ThemeManager themeManager, AppTheme theme, Widget widget) {
        // The logo name is looked up as a drawable in the app's own package. A missing name, or
        // one that resolves to id 0, falls back to the default logo.
        LCDStyle lcdStyle = theme.widget.lcd;

        if (logoView != null) {
            String logo = lcdStyle.getLogoImage();
            if (logo == null) {
                logoView.setImageResource(DrawableResources.lcdLogo);
            } else {
                int resId = context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
                if (resId == 0) {
                    logoView.setImageResource(DrawableResources.lcdLogo);
                } else {
                    logoView.setImageResource(resId);
                }
            }
        }

        // The colours are stored for later updates and applied at once, so a theme change shows
        // without waiting for a new value.
        lightTextColor = theme.parseColor(lcdStyle.getLightColor());
        darkTextColor = theme.parseColor(lcdStyle.getDarkColor());

        LCD lcd = (LCD) widget;
        lcdView.setTextColor(lcd.isTextLight() ? lightTextColor : darkTextColor);
    }

    /**
     * findViewById returns null when the layout has no logo view, and applyTheme checks logoView
     * for null for that case.
     */
    @Override
    protected void bindViews(Context context, View content, Project project, Widget widget) {
        lcdView = content.findViewById(PrimaryResourceIds.lcd);
        logoView = content.findViewById(PrimaryResourceIds.lcdLogo);
    }

    @Override
    protected void unbindViews(View content) {
        lcdView = null;
        logoView = null;
    }
}
