package com.zenbefen.android.themes;

import android.graphics.Color;

import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.styles.CommisioningStyle;
import com.zenbefen.android.themes.styles.DevicesStyle;
import com.zenbefen.android.themes.styles.EnergyTutorial;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.HeaderStyle;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ProjectSettings;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.ShareScreenStyle;
import com.zenbefen.android.themes.styles.settings.TutorialScreenStyle;

import java.util.Map;

import app.ui.palette.ColorPalette;

/**
 * A theme read by Gson from a JSON file in assets/themes. Every int colour in the theme and its
 * styles is an index into {@link #colors}; parseColor turns such an index into an ARGB colour.
 * Text styles, fonts and shadows are referred to by name.
 */
public class AppTheme {

    private String name;
    private boolean light;
    private boolean statusBarLight;

    /**
     * "#RRGGBB" or "#AARRGGBB" strings.
     */
    private String[] colors;
    private Map<String, Integer> colorTags;
    /**
     * Default widget colour for each WidgetGroup name.
     */
    private Map<String, Integer> widgetColors;

    private int primaryColor;
    private int lightColor;
    private int darkColor;
    private int projectActiveBackgroundColor;
    private int widgetBackgroundColor;

    private int smallTextSize;
    private int mediumTextSize;
    private int largeTextSize;

    /**
     * Keyed by role, such as "primary", to a font name that FontManager loads.
     */
    private Map<String, String> fonts;
    private Map<String, TextStyle> textStyles;
    private Map<String, ShadowStyle> shadows;

    public HeaderStyle header;
    public ProjectStyle projectStyle;
    public ProjectSettings projectSettings;
    public WidgetSettings widgetSettings;
    public WidgetBaseStyle widget;
    public WidgetBox widgetBox;
    public DevicesStyle devices;
    public ScreenStyle start;
    public LoginStyle login;
    public ProvisioningStyle provisioning;
    public CommisioningStyle comissioning;
    public ExportStyle export;
    public ShareScreenStyle share;
    public TutorialScreenStyle tutorial;
    public Purchases purchases;
    public EnergyTutorial energyTutorial;

    private transient int[] parsedColors;

    public AppTheme() {
    }

    /**
     * A copy of base whose primary colour is the given ARGB colour. It is named after the base
     * plus the colour, the key ThemeManager keeps it under.
     */
    public AppTheme(AppTheme base, int color) {
        name = base.name + color;
        light = base.light;
        statusBarLight = base.statusBarLight;
        colors = base.colors.clone();
        colors[base.primaryColor] = String.format("#%08X", color);
        colorTags = base.colorTags;
        widgetColors = base.widgetColors;
        primaryColor = base.primaryColor;
        lightColor = base.lightColor;
        darkColor = base.darkColor;
        projectActiveBackgroundColor = base.projectActiveBackgroundColor;
        widgetBackgroundColor = base.widgetBackgroundColor;
        smallTextSize = base.smallTextSize;
        mediumTextSize = base.mediumTextSize;
        largeTextSize = base.largeTextSize;
        fonts = base.fonts;
        textStyles = base.textStyles;
        shadows = base.shadows;
        header = base.header;
        projectStyle = base.projectStyle;
        projectSettings = base.projectSettings;
        widgetSettings = base.widgetSettings;
        widget = base.widget;
        widgetBox = base.widgetBox;
        devices = base.devices;
        start = base.start;
        login = base.login;
        provisioning = base.provisioning;
        comissioning = base.comissioning;
        export = base.export;
        share = base.share;
        tutorial = base.tutorial;
        purchases = base.purchases;
        energyTutorial = base.energyTutorial;
    }

    public String getName() {
        return name;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    /**
     * An index outside the colour list, such as -1 for unset, gives transparent.
     */
    public int parseColor(int index) {
        if (parsedColors == null) {
            int[] parsed = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                parsed[i] = Color.parseColor(colors[i]);
            }
            parsedColors = parsed;
        }
        return index < 0 || index >= parsedColors.length ? Color.TRANSPARENT : parsedColors[index];
    }

    /**
     * The colour's own alpha is multiplied by alpha (0 to 1).
     */
    public int parseColor(int index, float alpha) {
        int color = parseColor(index);
        return (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * alpha) << 24);
    }

    public int parseColor(TextStyle textStyle) {
        return parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public int getPrimaryColor() {
        return parseColor(primaryColor);
    }

    public int getLightColor() {
        return parseColor(lightColor);
    }

    public int getLightColor(float alpha) {
        return parseColor(lightColor, alpha);
    }

    public int getDarkColor() {
        return parseColor(darkColor);
    }

    public int getDarkColor(float alpha) {
        return parseColor(darkColor, alpha);
    }

    public int getProjectActiveBackgroundColor() {
        return parseColor(projectActiveBackgroundColor);
    }

    public int getWidgetBackgroundColor() {
        return parseColor(widgetBackgroundColor);
    }

    /**
     * Named colours such as "red" or "yellow"; an unknown tag gives transparent.
     */
    public int getColorByTag(String tag) {
        Integer index = colorTags == null ? null : colorTags.get(tag);
        return index == null ? Color.TRANSPARENT : parseColor(index);
    }

    /**
     * A group without its own entry takes the primary colour.
     */
    public int getDefaultColor(WidgetGroup group) {
        Integer index = widgetColors == null || group == null ? null : widgetColors.get(group.name());
        return index == null ? getPrimaryColor() : parseColor(index);
    }

    public int getDefaultColor(WidgetType widgetType) {
        return getDefaultColor(widgetType.getWidgetGroup());
    }

    public ColorPalette getPalette() {
        return new ColorPalette(this);
    }

    /**
     * A role without an entry is taken as a font name itself.
     */
    public String getFont(String role) {
        String font = fonts == null ? null : fonts.get(role);
        return font == null ? role : font;
    }

    /**
     * Null when the theme has no style of that name.
     */
    public TextStyle getTextStyle(String styleName) {
        return styleName == null ? null : textStyles.get(styleName);
    }

    public ShadowStyle getShadowStyle(String shadowName) {
        return shadowName == null || shadows == null ? null : shadows.get(shadowName);
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }
}
