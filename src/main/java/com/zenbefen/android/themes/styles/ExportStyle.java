/*
 * Holds text style names for the export screens, such as the app name, messages, links and check
 * boxes, plus a nested style for the project menu. Gson fills the fields from the theme JSON, and
 * every name is looked up with AppTheme.getTextStyle. Any key the theme leaves out stays null.
 */
package com.zenbefen.android.themes.styles;

/**
 * The app export screens and the exported app.
 */
public class ExportStyle {

    /**
     * The app name has a large and a small text style.
     */
    private String appNameLargeTextStyle;
    private String appNameSmallTextStyle;
    private String subtitleTextStyle;
    private String messageTextStyle;
    private String messageBoldTextStyle;
    private String linkTextStyle;
    private String checkBoxTextStyle;
    /**
     * The check box on the provisioning side has its own style, apart from the general check box
     * style.
     */
    private String checkBoxProvisioningTextStyle;
    private ProjectMenuStyle projectMenuStyle;

    public String getAppNameLargeTextStyle() {
        return appNameLargeTextStyle;
    }

    public String getAppNameSmallTextStyle() {
        return appNameSmallTextStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getMessageBoldTextStyle() {
        return messageBoldTextStyle;
    }

    public String getLinkTextStyle() {
        return linkTextStyle;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public String getCheckBoxProvisioningTextStyle() {
        return checkBoxProvisioningTextStyle;
    }

    public ProjectMenuStyle getProjectMenuStyle() {
        return projectMenuStyle;
    }

    /**
     * Filled from the projectMenuStyle object of the export section, so getProjectMenuStyle
     * returns null when that object is missing.
     */
    public static class ProjectMenuStyle {

        private String deviceAddTextStyle;

        public String getDeviceAddTextStyle() {
            return deviceAddTextStyle;
        }
    }
}
