package app.tiles;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.zenbefen.android.model.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.ZenbefenApplication;

/**
 * Launcher shortcuts ("tiles") that open a project. From Android 7.1 they are dynamic shortcuts
 * kept in step with the projects; before that a shortcut can only be installed once through the
 * launcher's broadcast.
 */
public class TileManager {

    private static final String PREFIX = "project_";

    private final ZenbefenApplication app;
    private final ShortcutManager shortcutManager;

    TileManager(ZenbefenApplication app) {
        this.app = app;
        this.shortcutManager = Build.VERSION.SDK_INT >= 25 ? app.getSystemService(ShortcutManager.class) : null;
    }

    /** Shortcuts can be added at all. */
    public boolean isSupported() {
        return true;
    }

    /** Shortcuts can be listed, changed and removed (Android 7.1 and later). */
    public boolean isDynamicSupported() {
        return shortcutManager != null;
    }

    /** Whether projects have to be pushed to the shortcuts when they change. */
    public boolean isEnabled() {
        return isDynamicSupported() && !getIds().isEmpty();
    }

    public boolean canAddMore() {
        return isDynamicSupported() && getIds().size() < shortcutManager.getMaxShortcutCountPerActivity();
    }

    public boolean hasShortcut(Project project) {
        return getIds().contains(PREFIX + project.getId());
    }

    public void addShortcut(Project project) {
        if (isDynamicSupported()) {
            shortcutManager.addDynamicShortcuts(Collections.singletonList(createInfo(project)));
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createIntent(project));
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, getLabel(project));
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(app, app.getApplicationInfo().icon));
            app.sendBroadcast(install);
        }
    }

    public void removeShortcut(Project project) {
        remove(project);
    }

    /** Renames the project's shortcut after a change. */
    public void update(Project project) {
        if (hasShortcut(project)) {
            shortcutManager.updateShortcuts(Collections.singletonList(createInfo(project)));
        }
    }

    /** After the profile loaded: shortcuts follow their projects, those of gone projects go. */
    public void updateAll(List<Project> projects) {
        if (!isDynamicSupported()) {
            return;
        }
        List<String> stale = getIds();
        List<ShortcutInfo> changed = new ArrayList<>();
        for (Project project : projects) {
            if (stale.remove(PREFIX + project.getId())) {
                changed.add(createInfo(project));
            }
        }
        if (!changed.isEmpty()) {
            shortcutManager.updateShortcuts(changed);
        }
        if (!stale.isEmpty()) {
            shortcutManager.removeDynamicShortcuts(stale);
            shortcutManager.disableShortcuts(stale);
        }
    }

    public void remove(Project project) {
        if (isDynamicSupported()) {
            List<String> ids = Collections.singletonList(PREFIX + project.getId());
            shortcutManager.removeDynamicShortcuts(ids);
            shortcutManager.disableShortcuts(ids);
        }
    }

    /** On logout: no project of the old account stays on the launcher. */
    public void clear() {
        if (isDynamicSupported()) {
            List<String> ids = getIds();
            shortcutManager.removeAllDynamicShortcuts();
            if (!ids.isEmpty()) {
                shortcutManager.disableShortcuts(ids);
            }
        }
    }

    private List<String> getIds() {
        List<String> ids = new ArrayList<>();
        if (isDynamicSupported()) {
            for (ShortcutInfo info : shortcutManager.getDynamicShortcuts()) {
                ids.add(info.getId());
            }
        }
        return ids;
    }

    private String getLabel(Project project) {
        String name = project.getName();
        return TextUtils.isEmpty(name) ? app.getAppName() : name;
    }

    private Intent createIntent(Project project) {
        return app.createOpenProjectIntent(project.getId());
    }

    @TargetApi(25)
    private ShortcutInfo createInfo(Project project) {
        return new ShortcutInfo.Builder(app, PREFIX + project.getId())
                .setShortLabel(getLabel(project))
                .setIcon(Icon.createWithResource(app, app.getApplicationInfo().icon))
                .setIntent(createIntent(project))
                .build();
    }
}
