/*
 * Callbacks that an export fragment sends to a host activity implementing this interface: saving,
 * selection changes, toggles, back, busy state and theme changes.
 */
package app.export;

import com.zenbefen.android.model.App;

public interface ExportHostListener extends ThemeChangeListener {
    void onAppLoaded(App app);

    void onSaveApp(String appName, String themeName, int primaryColor, String theme);

    void onExportToggle(boolean isActive, boolean faceMode);

    void onSelectionChanged(int[] selectedIds, boolean faceMode, boolean willContinue);

    void onBack();

    void setBusy(boolean isBusy);
}
