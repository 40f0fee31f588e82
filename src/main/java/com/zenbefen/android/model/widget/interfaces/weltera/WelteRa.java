/*
 * Models the device tiles widget. It owns the tile templates and the tiles, each tile pairing a
 * device id with a numeric template id, plus grid, alignment, offline and sort settings.
 * createTileTemplate only builds a template; the caller adds it to getTemplates. sortTiles
 * reorders the tile list in place, and setActiveTile points the widgets of the open tile's
 * template at that tile's device, so one widget list serves every device of the template.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import app.ui.palette.ColorPalette;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Device tiles widget: one tile per device, drawn from the template the device belongs to, on a
 * grid of columns x rows (rows 0 means as many as needed).
 */
public class WelteRa extends Widget {

    private ArrayList<TileTemplate> templates = new ArrayList<>();

    private ArrayList<Tile> tiles = new ArrayList<>();

    private int columns = 2;

    private int rows;

    private TextAlignment alignment = TextAlignment.LEFT;

    private boolean disableWhenOffline;

    private SortType sortType = SortType.DEVICE_NAME_ASC;

    /**
     * Transient, so it is not saved with the widget. It holds the tile whose page is open and is
     * set only through setActiveTile.
     */
    private transient Tile activeTile;

    public WelteRa() {
        super(WidgetType.DEVICE_TILES);
    }

    /**
     * A new template of the given mode with the next free id and the theme's tile color. It is
     * not added to the templates.
     */
    public TileTemplate createTileTemplate(TileMode mode, AppTheme theme) {
        TileTemplate template;
        try {
            // Each TileMode names a subclass with a public no-argument constructor; a reflection
            // failure is rethrown unchecked.
            template = mode.getTemplateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Takes one past the largest id in use, so ids stay unique even with gaps. Ids 0 and 3
        // give 4, which yields the default text id TMPL00004. An empty list gives 0.
        int id = 0;
        for (TileTemplate t : templates) {
            id = Math.max(id, t.getId() + 1);
        }
        template.setId(id);
        template.setDefaultTemplateId();
        template.setTileColor(theme.getDefaultColor(WidgetType.DEVICE_TILES));
        return template;
    }

    /**
     * Orders the tiles of welteRa by its sort type, using the names of the project's devices and
     * of the templates.
     */
    public static void sortTiles(final Project project, final WelteRa welteRa) {
        final SortType sortType = welteRa.sortType;
        Collections.sort(welteRa.tiles, new Comparator<Tile>() {
            @Override
            public int compare(Tile a, Tile b) {
                int result;
                if (sortType == SortType.TEMPLATE_NAME_ASC || sortType == SortType.TEMPLATE_NAME_DESC) {
                    result = compareNames(templateName(welteRa, a), templateName(welteRa, b));
                } else {
                    // Any sort type other than the two template ones, including null, compares
                    // device names.
                    result = compareNames(deviceName(project, a), deviceName(project, b));
                }
                // Descending types negate the ascending result, which also moves tiles with no
                // name from the end to the front.
                return sortType == SortType.DEVICE_NAME_DESC || sortType == SortType.TEMPLATE_NAME_DESC
                        ? -result : result;
            }
        });
    }

    private static String deviceName(Project project, Tile tile) {
        // A tile whose device is not in the project yields a null name instead of failing.
        Device device = project.getDevice(tile.getDeviceId());
        return device == null ? null : device.getName();
    }

    private static String templateName(WelteRa welteRa, Tile tile) {
        TileTemplate template = welteRa.getTemplateById(tile.getTemplateId());
        return template == null ? null : template.getName();
    }

    private static int compareNames(String a, String b) {
        if (a == null || b == null) {
            // Null names sort after any real name, and two nulls are equal, so compareNames(null,
            // "Lamp") returns 1. Other names compare ignoring case, so "lamp" and "Lamp" tie.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * Linear search by numeric id. It returns the first match, or null when no template has that
     * id.
     */
    public TileTemplate getTemplateById(int id) {
        for (TileTemplate template : templates) {
            if (template.getId() == id) {
                return template;
            }
        }
        return null;
    }

    public Tile getTileByDeviceId(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Colors offered for the tiles.
     */
    public ColorPalette getPalette(AppTheme theme) {
        return new ColorPalette(theme, false);
    }

    /**
     * Colors offered for the text and icons on the tiles.
     */
    public ColorPalette getContentPalette(AppTheme theme) {
        return new ColorPalette(theme, false);
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public boolean isDisableWhenOffline() {
        return disableWhenOffline;
    }

    public void setDisableWhenOffline(boolean disableWhenOffline) {
        this.disableWhenOffline = disableWhenOffline;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    /**
     * While a tile is open, the widgets of its template read and write the tile's device; the
     * values they held for another device no longer apply.
     */
    public void setActiveTile(Tile activeTile) {
        this.activeTile = activeTile;
        // A null tile, or a tile whose template id matches no template, clears or sets the field
        // and skips the loop, because the size is taken as 0.
        TileTemplate template = activeTile == null ? null : getTemplateById(activeTile.getTemplateId());
        for (int i = 0, size = template == null ? 0 : template.getWidgets().size(); i < size; i++) {
            Widget widget = template.getWidgets().valueAt(i);
            // Only target widgets aimed at another device are retargeted and cleared. A widget
            // already aimed at this device keeps its value, and widgets of other kinds are left
            // alone.
            if (widget instanceof TargetWidget && ((TargetWidget) widget).getTargetId() != activeTile.getDeviceId()) {
                ((TargetWidget) widget).setTargetId(activeTile.getDeviceId());
                widget.clear();
            }
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Any template counts as a change even when the base fields report none.
        return !templates.isEmpty() || super.isChanged(project);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof WelteRa) {
            WelteRa other = (WelteRa) widget;
            // The lists are new, so adding or removing items on one widget leaves the other's
            // lists unchanged. The template and tile objects inside them are shared.
            templates = new ArrayList<>(other.templates);
            tiles = new ArrayList<>(other.tiles);
            columns = other.columns;
            rows = other.rows;
            alignment = other.alignment;
            disableWhenOffline = other.disableWhenOffline;
            sortType = other.sortType;
        }
    }
}
