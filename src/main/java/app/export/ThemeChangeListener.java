/*
 * Receives the theme name or the primary color picked on the export screen.
 */
package app.export;

interface ThemeChangeListener {

    void onThemeChanged(String theme);

    void onColorChanged(int primaryColor);

}
