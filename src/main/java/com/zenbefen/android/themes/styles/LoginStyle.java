/*
 * Adds text style names for the login and password reset screens on top of the background colour
 * that ScreenStyle supplies.
 */
package com.zenbefen.android.themes.styles;

public class LoginStyle extends ScreenStyle {

    public String forgotPasswordLinkTextStyle;
    public String projectNameTextStyle;
    public String resetTitleTextStyle;
    public String resetMessageTextStyle;
}
