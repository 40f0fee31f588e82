/*
 * Holds the style of a Twitter settings section: the button details read from the "Button" key,
 * plus text style names for the user name and the connected state, all read-only through getters.
 */
package com.zenbefen.android.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

public class TwitterSettingsStyle {

    /**
     * Tagged through @SerializedName with the name "Button"; read through getButtonStyle.
     */
    @SerializedName("Button")
    private ButtonStyle.ButtonStyleDetails button;

    private String userNameTextStyle;
    private String connectedTextStyle;

    public ButtonStyle.ButtonStyleDetails getButtonStyle() {
        return button;
    }

    public String getConnectedTextStyle() {
        return connectedTextStyle;
    }

    public String getUserNameTextStyle() {
        return userNameTextStyle;
    }
}
