/*
 * Holds the project dashboard's colours as theme colour indexes, its cell drawable names and a
 * message text style name. The colours go through AppTheme.parseColor and the text style through
 * AppTheme.getTextStyle.
 */
package com.zenbefen.android.themes.styles;

/**
 * The dashboard of a project. The cell names are drawable resource names of the grid.
 */
public class ProjectStyle {

    /**
     * An absent colour index stays 0, which is the theme's first colour rather than transparent.
     */
    private int backgroundColor;
    private String cellResId;
    private String highlightCellResId;
    private int messageBackgroundColor;
    private String messageTextStyle;
    private int loaderIndicatorColor;
    /**
     * The field initialiser makes this fully opaque when the theme omits it, because Gson builds
     * the object with the implicit no-arg constructor.
     */
    private float loaderIndicatorAlpha = 1.0f;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getCellResId() {
        return cellResId;
    }

    public String getHighlightCellResId() {
        return highlightCellResId;
    }

    public int getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getLoaderIndicatorColor() {
        return loaderIndicatorColor;
    }

    public float getLoaderIndicatorAlpha() {
        return loaderIndicatorAlpha;
    }
}
