/*
 * Shows the widgets of one tile template of a Device Tiles widget on a dashboard that cannot be
 * dragged. onCreate reads the project, tiles widget and device ids from saved state or the intent
 * and calls syncProject. setProject then resolves the tile and its template, closing the screen if
 * either is missing, makes the tile active and fills the template's widgets;
 * updateDashboardProject puts only those widgets on the dashboard. Widget taps go to
 * openWidgetEditor, whose editor returns with request code 3001. Back clears the active tile and
 * returns the tiles widget id.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.qrshare.WidgetEditorMapper;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import java.util.Collections;
import java.util.List;

/**
 * One device tile of a Device Tiles widget ("id" project, "widget_id" tiles widget, "tile_id"
 * device): the widgets of the tile's template, working on that device. Taps on the types of
 * getAvailableWidgetTypes open their editor. Closes with RESULT_OK and "widget_id".
 */
public class WelteRaTileActivity extends BaseProjectActivity {

    /**
     * Id of the Device Tiles widget in the project, read from "widget_id".
     */
    protected int widgetId = -1;
    /**
     * Device whose tile is shown; setProject finds the tile with getTileByDeviceId.
     */
    protected int deviceId = -1;
    protected WelteRa welteRa;
    /**
     * Null until setProject finds the template; openWidgetEditor does nothing while it is null.
     */
    protected TileTemplate tileTemplate;

    @Override
    protected boolean shouldConnectService() {
        // This screen asks for the communication service connection.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_weltera_tile);
        showBackButton();

        DashboardLayout dashboardLayout = (DashboardLayout) findViewById(R.id.layout_dashboard);
        // Tiles cannot be rearranged on this screen.
        dashboardLayout.setDragEnabled(false);
        setDashboardLayout(dashboardLayout);
        setCoordinatorLayout((CoordinatorLayout) findViewById(R.id.layout_coordinator));

        // Saved state wins over the intent; both are read with the keys onSaveInstanceState
        // writes.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("id", -1);
            widgetId = savedInstanceState.getInt("widget_id", -1);
            deviceId = savedInstanceState.getInt("tile_id", -1);
        }
        // All three ids are set before this call; setProject reads widgetId and deviceId.
        syncProject();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", projectId);
        outState.putInt("widget_id", widgetId);
        outState.putInt("tile_id", deviceId);
    }

    protected DashboardLayout getTileLayout() {
        return getDashboardLayout();
    }

    protected void sendAction(ServerAction action) {
        sendServerAction(action);
    }

    /** Widget types whose taps open an editor; none in the app itself. */
    protected List<WidgetType> getAvailableWidgetTypes() {
        return Collections.emptyList();
    }

    protected void openWidgetEditor(Widget widget) {
        // A type with no editor class makes the tap do nothing.
        Class<?> editClass = WidgetEditorMapper.getEditActivityClass(widget.getType());
        if (editClass == null || tileTemplate == null) {
            return;
        }
        Intent intent = new Intent(this, editClass);
        // The editor gets the tapped widget's id together with the tiles widget id and the
        // template id.
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", widget.getId());
        intent.putExtra("welteRaId", widgetId);
        intent.putExtra("welteRaTempId", tileTemplate.getId());
        // The project is reloaded when the editor returns.
        startActivityForResult(intent, 3001);
    }

    /**
     * Finds the tile's template; the dashboard then shows its widgets, filled with the stored pin
     * values, and the tile becomes the active one so that they act on its device.
     */
    @Override
    public void setProject(Project project) {
        // Any step may fail. A widget of another type, no tile for deviceId, or no template with
        // the tile's template id leaves template null and closes the screen.
        Widget widget = project.getWidget(widgetId);
        Tile tile = widget instanceof WelteRa ? ((WelteRa) widget).getTileByDeviceId(deviceId) : null;
        TileTemplate template = tile == null ? null : ((WelteRa) widget).getTemplateById(tile.getTemplateId());
        if (template == null) {
            finish();
            return;
        }
        welteRa = (WelteRa) widget;
        tileTemplate = template;
        // The tile is made active and the template's widgets are refreshed before super.setProject
        // runs.
        welteRa.setActiveTile(tile);
        UserProfile.INSTANCE.updateWidgetsFromPinsStorage(project.getId(), template.getWidgets());

        String name = template.getName();
        // An empty template name falls back to the hint_template string.
        setTitle(TextUtils.isEmpty(name) ? getString(R.string.hint_template) : name);
        super.setProject(project);
        // The dashboard is in edit mode while the project is not running.
        getDashboardLayout().setEditMode(!project.isActive());
    }

    @Override
    protected void updateDashboardProject(Project project) {
        // tileTemplate was set in setProject before super.setProject ran; only the template's
        // widgets go to the dashboard, not the project's own.
        getDashboardLayout().setProjectWidgets(project, tileTemplate.getWidgets());
    }

    @Override
    public void onBackPressed() {
        // welteRa is null if setProject never found the tile; the result with widgetId is set
        // either way.
        if (welteRa != null) {
            welteRa.setActiveTile(null);
        }
        Intent data = new Intent();
        data.putExtra("widget_id", widgetId);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected boolean isTabsEnabled() {
        return false;
    }

    @Override
    protected List<WidgetType> getExtraWidgetTypes() {
        // The base class takes its extra types from getAvailableWidgetTypes, which subclasses
        // override.
        return getAvailableWidgetTypes();
    }

    @Override
    protected void onWidgetClicked(Widget widget) {
        openWidgetEditor(widget);
    }

    /**
     * Overridden to do nothing, so the base class's handling of a project change does not run
     * here.
     */
    @Override
    protected void onProjectChanged(Project project) {
    }

    @Override
    protected void onProjectActivated(Project project) {
        activateProject(false);
    }

    @Override
    protected void onProjectDeactivated(Project project) {
        deactivateProject(false);
    }
}
