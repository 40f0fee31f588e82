package com.zenbefen.android.model.widget;

/**
 * A widget whose color the user picks; isDefaultColor tells that it follows the theme default.
 */
public interface ColorWidget {

    int getColor();

    void setColor(int color);

    boolean isDefaultColor();

    void setDefaultColor(boolean defaultColor);
}
