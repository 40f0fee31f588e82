package com.zenbefen.android.widget;

import com.zenbefen.android.themes.AppTheme;

/**
 * A view that styles itself from an AppTheme. ThemeUtils walks view trees and calls applyTheme on
 * every view that implements it.
 */
public interface ThemeAware {

    void applyTheme(AppTheme appTheme);
}
