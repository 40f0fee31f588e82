/*
 * Holds a highlight colour index, the prompt and rule text style names, and the button details for
 * rule elements.
 */
package com.zenbefen.android.themes.styles.settings;

/**
 * The eventor rule editor.
 */
public class EventorSettingsStyle {

    public int highlightColor;
    public String promptTextStyle;
    public String ruleTextStyle;
    public ButtonStyle.ButtonStyleDetails elementButton;
}
