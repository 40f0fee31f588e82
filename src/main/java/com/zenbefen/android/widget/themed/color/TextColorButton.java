/*
 * A round button showing a "T" over a background color, previewing text in the theme's light or
 * dark shade on the color chosen in a linked ColorButton. Tapping it flips the text shade. If the
 * new shade would equal the background, it steps through the ColorButton's palette to a background
 * that differs, updating itself and the ColorButton together. textLight picks whether lightColor
 * or darkColor is the text color, and applyTheme reloads both from the theme.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

import app.resources.AppLog;
import app.ui.palette.ColorPalette;
import app.util.DisplayUtils;

public class TextColorButton extends AppCompatTextView implements ThemeAware {

    private int lightColor = Color.WHITE;
    private int darkColor = Color.BLACK;
    private int color = Color.WHITE;
    /**
     * True shows lightColor as text and false shows darkColor; each setter that changes the text
     * derives it from this flag.
     */
    private boolean textLight = true;

    private ColorBackgroundDrawable backgroundDrawable;
    private String themeName;
    private ColorButton colorButton;

    public TextColorButton(Context context) {
        super(context);
        initView(context);
    }

    public TextColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Starts at the current background and follows palette.nextColor until a color differs from
     * the shade the text is about to take: darkColor if the text is now light, lightColor
     * otherwise. It applies that color as the background and returns it. For example, with light
     * text on black and darkColor black, black is skipped and the next palette color is used.
     * After getSize steps without a match it stops and returns the last color visited without
     * applying it.
     */
    private int findNextColor(ColorButton colorButton) {
        ColorPalette palette = colorButton.getPalette();
        int nextColor = color;

        int counter = 0;

        while (true) {
            if (textLight) {
                if (darkColor != nextColor) {
                    setColor(nextColor);
                    break;
                }
            } else {
                if (lightColor != nextColor) {
                    setColor(nextColor);
                    break;
                }
            }

            nextColor = palette.nextColor(nextColor);
            counter++;

            if (counter >= palette.getSize()) {
                break;
            }
        }
        return nextColor;
    }

    void setColorButton(ColorButton colorButton) {
        this.colorButton = colorButton;
    }

    public void initView(Context context) {
        backgroundDrawable = new ColorBackgroundDrawable();
        setBackground(backgroundDrawable);
        setPadding(0, 0, 0, 0);

        // A fixed one-letter sample at 16 sp whatever the theme.
        setText("T");
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTextLight();
            }
        });

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        applyTheme(appTheme);
    }

    public boolean isTextLight() {
        return textLight;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }

        this.themeName = appTheme.getName();
        this.lightColor = appTheme.getLightColor();
        this.darkColor = appTheme.getDarkColor();
        // The text keeps its light or dark choice across themes; only the actual colors change.
        setTextColor(textLight ? lightColor : darkColor);
    }

    public int getTextColor() {
        return textLight ? lightColor : darkColor;
    }

    public String getThemeName() {
        return themeName;
    }

    public void toggleTextLight() {
        // The shade the text would switch to.
        int textColor = textLight ? darkColor : lightColor;
        if (textColor == color) {
            // the new text color would match the background, so the background moves on to another palette color
            if (this.colorButton != null) {
                int nextColor = findNextColor(colorButton);
                // The shade flips only when a differing color was found. The flag flips before
                // colorButton.setColor, so ColorButton sees getTextColor differ from nextColor and
                // does not call back into toggleTextLight.
                if (nextColor != textColor) {
                    textLight = !textLight;
                    setTextColor(textColor);
                    setColor(nextColor);
                    colorButton.setColor(nextColor);
                }
            }
        } else {
            textLight = !textLight;
            setTextColor(textColor);
        }
    }

    @Override
    public boolean performLongClick() {
        // When DisplayUtils.isLongClickFixNeeded returns true, a NullPointerException from the
        // framework's long-click handling is logged and the click counts as handled.
        if (DisplayUtils.isLongClickFixNeeded()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                AppLog.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        } else {
            return super.performLongClick();
        }
    }

    /**
     * Changes only the background; the text shade is not checked against it again.
     */
    public void setColor(int color) {
        this.color = color;
        backgroundDrawable.setColor(color);
    }

    public void setDarkColor(int color) {
        this.darkColor = color;
        // Repaints only when dark is the active shade; otherwise the new value shows after the
        // next toggle.
        if (!textLight) {
            setTextColor(color);
        }
    }

    public void setLightColor(int color) {
        this.lightColor = color;
        if (textLight) {
            setTextColor(color);
        }
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
        setTextColor(textLight ? lightColor : darkColor);
    }

    @Override
    public boolean performLongClick(float x, float y) {
        // The same guard as the no-argument overload, for a long click at a position.
        if (DisplayUtils.isLongClickFixNeeded()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                AppLog.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        } else {
            return super.performLongClick(x, y);
        }
    }
}
