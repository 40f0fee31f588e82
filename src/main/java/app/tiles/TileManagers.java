package app.tiles;

import app.resources.ZenbefenApplication;

/**
 * Creates the launcher shortcut manager of the application.
 */
public final class TileManagers {

    private TileManagers() {
    }

    public static TileManager create(ZenbefenApplication app) {
        return new TileManager(app);
    }
}
