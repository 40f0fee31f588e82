package com.zenbefen.android.model.widget;

import com.zenbefen.android.themes.AppTheme;

/**
 * A widget with colors of its own that must fit the project theme.
 */
public interface ThemableWidget {

    /**
     * Replaces colors the theme cannot show.
     *
     * @return true if anything was changed
     */
    boolean checkAndFixTheme(AppTheme theme);
}
