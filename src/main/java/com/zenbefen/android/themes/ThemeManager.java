/*
 * Keeps a name-keyed map of AppTheme objects parsed from JSON assets with Gson, plus colour
 * variants stored under keys built by themeKey. The current theme name, set directly, from a
 * project or by applyApp, and a per-project map of preview names decide which entry callers get.
 * Nearly every lookup goes through getThemeOrDefault, which falls back to the entry under
 * defaultThemeName, so until that theme's file has been loaded through getTheme or loadThemes
 * those lookups can return null. The light or dark style getters all key off the resolved theme's
 * isStatusBarLight flag.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Project;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.resources.AppLog;
import app.resources.ThemeColors;

import app.util.IoUtils;

/**
 * Handles the loading and styling of fonts and themes.
 * Themes are stored in JSON files and read with the help of GSON.
 */
public final class ThemeManager {
    /**
     * Parallel to themeNames: the file at index i holds the theme listed at the same index there,
     * and both lookup helpers rely on that pairing.
     */
    private final static String[] themeFiles = new String[]{"themes/zenbefen-theme.json", "themes/zenbefenlight-theme.json", "themes/sparkfun-theme.json", "themes/apptheme.json"};
    public final static String[] themeNames = new String[]{"Zenbefen", "ZenbefenLight", "SparkFun", "AppTheme"};

    /**
     * Holds base themes under the name read from their JSON and colour variants under themeKey
     * strings; loadThemes assumes a file's JSON name equals its entry in themeNames.
     */
    private Map<String, AppTheme> themesByName = new HashMap<>();

    private boolean loadEnabled = true;

    private String defaultThemeName = "Zenbefen";
    private String currentThemeName;

    /**
     * Maps a project id to the theme key recorded for it by applyApp, read by getThemeForProject
     * for preview projects.
     */
    private SparseArray<String> previewThemeNames = new SparseArray<>();

    private static ThemeManager instance;

    private ThemeManager() {
    }

    private static Gson createGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }

    private static String themeKey(String themeName, int color) {
        // For example, "Zenbefen" with colour 0xFF00FF00 gives "Zenbefen-16711936", since opaque ARGB
        // ints are negative.
        return String.format("%s%s", themeName, color);
    }

    /**
     * The instance is created on the first call and shared afterwards.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private String themeNameForFile(String themeFile) {
        for (int i = 0; i < themeFiles.length; i++) {
            if (themeFiles[i].equals(themeFile)) {
                return themeNames[i];
            }
        }
        return null;
    }

    /**
     * Any name other than the three listed, including the default theme, shows as "Dark"; a null
     * name throws NullPointerException from the string switch.
     */
    public static String getThemeDisplayName(String themeName) {
        switch (themeName) {
            case "ZenbefenLight":
                return "Light";
            case "SparkFun":
                return "SparkFun";
            case "AppTheme":
                return "Export App";
            default:
                return "Dark";
        }
    }

    /**
     * The base comes from getThemeOrDefault, so an unknown name yields the default theme
     * recoloured; an existing entry under the same key is replaced.
     */
    private void cacheThemeVariant(String themeName, int color) {
        String key = themeKey(themeName, color);
        AppTheme themeVariant = new AppTheme(getThemeOrDefault(themeName), color);
        themesByName.put(key, themeVariant);
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and registers
     * the parsed theme. An IOException leaves themeStr null and ends the load, and a parse error
     * or any other Throwable is logged and leaves nothing registered.
     */
    private void loadThemeFromAssets(AssetManager assets, Gson gson, String themeFile) {
        String themeStr = null;

        InputStream inputStream = null;

        try {
            inputStream = assets.open(themeFile);
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(bytes);
            // Both branches decode as UTF-8; StandardCharsets is only present from API level 19,
            // so older devices name the charset by string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                themeStr = new String(bytes, StandardCharsets.UTF_8);
            } else {
                themeStr = new String(bytes, "UTF-8");
            }
        } catch (IOException e) {
            AppLog.error("ThemesManager", "loadTheme", e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        if (themeStr == null) {
            return;
        }

        AppTheme theme = null;
        try {
            theme = gson.fromJson(themeStr, AppTheme.class);
        } catch (JsonParseException err) {
            AppLog.error("Themes", "Theme JSON parsing for " + themeFile, err);
        } catch (Throwable t) {
            AppLog.error("Themes", "Rare fail for " + themeFile, t);
        }

        if (theme != null) {
            registerTheme(theme);
        }
    }

    /**
     * A later theme with the same name replaces the earlier one.
     */
    private void registerTheme(AppTheme theme) {
        themesByName.put(theme.getName(), theme);
    }

    public void setProjectTheme(Project project) {
        // A null project clears the name, so getCurrentAppTheme then resolves to the default
        // theme.
        currentThemeName = project == null ? null : project.getTheme();
    }

    public void setCurrentTheme(String themeName) {
        currentThemeName = themeName;
    }

    public void resetCurrentTheme() {
        setCurrentTheme(defaultThemeName);
    }

    public AppTheme getCurrentTheme(Context context) {
        return getTheme(context, this.currentThemeName);
    }

    /**
     * On a miss the matching file is loaded on demand, and unknown names load the Zenbefen file. If
     * the theme is still missing, the default is returned.
     */
    public AppTheme getTheme(Context context, String themeName) {
        // For example a null name finds no entry, maps to the first theme file, loads it and then
        // returns the default entry.
        AppTheme theme = this.themesByName.get(themeName);
        if (theme == null) {
            String themeFile = getThemeFileForName(themeName);
            if (themeFile != null) {
                loadThemeFromAssets(context.getAssets(), createGson(), themeFile);
            }
            return getThemeOrDefault(themeName);
        }

        return theme;
    }

    public Collection<String> getThemeNames() {
        // The returned key set is backed by the map and includes colour-variant keys as well as
        // base theme names.
        return this.themesByName.keySet();
    }

    /**
     * A theme that exists and does not use a light status bar counts as dark and gets light text;
     * a null theme falls to the light-theme branch. The three getters below use the same test.
     */
    public int getTextColor() {
        AppTheme theme = getCurrentAppTheme();
        if (theme != null && !theme.isStatusBarLight()) {
            return ThemeColors.textColorLight;
        } else {
            return ThemeColors.textColorDark;
        }
    }

    public int getDialogStyle() {
        AppTheme theme = getCurrentAppTheme();
        if (theme != null && !theme.isStatusBarLight()) {
            return ThemeColors.dialogStyleDark;
        } else {
            return ThemeColors.dialogStyleLight;
        }
    }

    public int getButtonStyle() {
        AppTheme theme = getCurrentAppTheme();
        if (theme != null && !theme.isStatusBarLight()) {
            return ThemeColors.buttonStyleDark;
        } else {
            return ThemeColors.buttonStyleLight;
        }
    }

    /** The activity theme style matching the current theme's light or dark look. */
    public int getThemeResId() {
        AppTheme theme = getCurrentAppTheme();
        if (theme != null && !theme.isStatusBarLight()) {
            return ThemeColors.activityThemeDark;
        } else {
            return ThemeColors.activityThemeLight;
        }
    }

    public AppTheme getCurrentAppTheme() {
        return getThemeOrDefault(currentThemeName);
    }

    public AppTheme getDefaultTheme() {
        return this.themesByName.get(defaultThemeName);
    }

    public Typeface getTypefaceForTheme(AppTheme theme, Context context) {
        // The theme's "primary" font name goes to FontManager, so a font that fails to load gives
        // null here.
        return loadTypeface(context, theme.getFont("primary"));
    }

    public Typeface getPrimaryTypeface(Context context) {
        // If neither the current nor the default theme is registered, theme is null and the
        // getFont call throws.
        AppTheme theme = getCurrentAppTheme();
        return loadTypeface(context, theme.getFont("primary"));
    }

    /**
     * Same resolution as getThemeWithColor with the app's theme and colour: a base whose primary
     * colour already matches is returned as is, otherwise a variant is built once under themeKey
     * and reused on later calls.
     */
    public AppTheme getThemeForApp(App app) {
        String themeName = app.getTheme();
        int color = app.getColor();

        AppTheme theme = getThemeOrDefault(themeName);
        if (theme.getPrimaryColor() == color) {
            return theme;
        } else {
            String variantThemeName = themeKey(themeName, color);
            if (!this.themesByName.containsKey(variantThemeName)) {
                cacheThemeVariant(themeName, color);
            }
            return getThemeOrDefault(variantThemeName);
        }
    }

    public AppTheme getThemeForProject(Project project) {
        // A null project gets the default; a preview project uses the name stored by applyApp when
        // there is one, and everything else uses the project's own theme name.
        if (project == null) {
            return getThemeOrDefault(defaultThemeName);
        } else if (project.isPreview()) {
            String previewThemeName = this.previewThemeNames.get(project.getId());
            if (previewThemeName != null) {
                return getThemeOrDefault(previewThemeName);
            }
        }
        return getThemeOrDefault(project.getTheme());
    }

    /**
     * Does not load anything; both a null and an unknown name give the default entry, which is
     * itself null until its file has been read.
     */
    public AppTheme getThemeOrDefault(String themeName) {
        if (themeName == null) {
            return this.themesByName.get(defaultThemeName);
        } else {
            AppTheme theme = this.themesByName.get(themeName);
            return theme == null ? this.themesByName.get(defaultThemeName) : theme;
        }
    }

    public AppTheme getThemeWithColor(String themeName, int color) {
        AppTheme theme = getThemeOrDefault(themeName);
        if (theme.getPrimaryColor() == color) {
            return theme;
        } else {
            String variantThemeName = themeKey(themeName, color);
            if (!this.themesByName.containsKey(variantThemeName)) {
                cacheThemeVariant(themeName, color);
            }
            return getThemeOrDefault(variantThemeName);
        }
    }

    /**
     * Names not in themeNames, null included, map to the first theme file.
     */
    public String getThemeFileForName(String themeName) {
        for (int i = 0; i < themeNames.length; i++) {
            if (themeNames[i].equals(themeName)) {
                return themeFiles[i];
            }
        }
        return "themes/zenbefen-theme.json";
    }

    /**
     * Use this method to load a typeface font.
     * Typeface would be cached for faster access.
     */
    public Typeface loadTypeface(Context context, String font) {
        return FontManager.getInstance().loadTypeface(context, font);
    }

    /**
     * A file whose theme name is already registered is skipped; a file not listed in themeFiles
     * has no mapped name and is parsed every time it is passed.
     */
    public void loadThemes(Context context, String[] themeFiles) {
        if (themeFiles.length == 0) {
            return;
        }

        AssetManager assets = context.getAssets();
        Gson gson = ThemeManager.createGson();

        for (String themeFile : themeFiles) {
            String themeName = themeNameForFile(themeFile);
            if (themeName == null || !themesByName.containsKey(themeName)) {
                loadThemeFromAssets(assets, gson, themeFile);
            }
        }
    }

    public void applyApp(App app) {
        String themeName = app.getTheme();
        int color = app.getColor();

        // The variant key becomes current and the variant is rebuilt on every call, even if one
        // was cached before.
        this.currentThemeName = themeKey(themeName, color);
        cacheThemeVariant(themeName, color);
        if (!this.themesByName.containsKey(this.currentThemeName)) {
            this.currentThemeName = themeName;
        }

        // Records the chosen key for each of the app's projects so getThemeForProject can show
        // them in preview with this app's theme.
        for (int projectId : app.getProjectIds()) {
            this.previewThemeNames.put(projectId, this.currentThemeName);
        }
    }

}
