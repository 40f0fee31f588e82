package com.zenbefen.android.themes.styles.settings;

import p9.c_2;

public class TwitterSettingsStyle {

    /**
     * Tagged through c_2 with the name "Button"; read through getButtonStyle.
     */
    @c_2("Button")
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
