/*
 * Extends ScreenStyle with text style names and colour indexes for the provisioning steps, icons
 * and errors, plus a nested style for the device setup screen. The colours go through
 * AppTheme.parseColor and the names through AppTheme.getTextStyle.
 */
package com.zenbefen.android.themes.styles;

/**
 * The Wi-Fi provisioning screens.
 */
public class ProvisioningStyle extends ScreenStyle {

    private String titleTextStyle;
    private String messageTextStyle;
    private String stepTextStyle;
    /**
     * stepColor, iconColor and errorColor are theme colour indexes. Any of them that is absent
     * defaults to 0, the theme's first colour.
     */
    private int stepColor;
    private int iconColor;
    private int errorColor;
    private DeviceSetupScreenStyle deviceSetupScreenStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public int getStepColor() {
        return stepColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public DeviceSetupScreenStyle getDeviceSetupScreenStyle() {
        return deviceSetupScreenStyle;
    }

    public static class DeviceSetupScreenStyle {

        private float recentLayoutCornersRadius;

        /**
         * Returns the number exactly as read from the theme. No dp conversion happens here.
         */
        public float getRecentLayoutCornersRadius() {
            return recentLayoutCornersRadius;
        }
    }
}
