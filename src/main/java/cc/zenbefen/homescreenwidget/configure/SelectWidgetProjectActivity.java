/*
 * Shows a project dashboard in which only widgets of widgetType can be picked, and returns the
 * choice to the caller. When widgetId is -1 it shows the whole project; otherwise widgetId names a
 * WelteRa widget, deviceId picks one of its tiles, and that tile's template widgets are shown.
 * Tapping a tile opens a nested instance of this screen with request code 201. A pick made there
 * comes back through onActivityResult to onWidgetClicked, so the result climbs one level at a time
 * to the first caller. The ids arrive as intent extras or from saved state under the same keys,
 * and they must be read before syncProject runs.
 */
package cc.zenbefen.homescreenwidget.configure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.zenbefen.R;

import handlers.WidgetHandlerFactory;

import com.zenbefen.android.activity.BaseProjectActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;
import java.util.List;

/**
 * Screen to render weltera template and choose future target widget home screen widget.
 */
public class SelectWidgetProjectActivity extends BaseProjectActivity {

    /**
     * Frame whose background is painted with the project color in onThemeApplied; it is looked up
     * in onCreate.
     */
    private View contentFrame;
    /**
     * The only widget type that can be picked; it is also the type highlighted on the dashboard.
     */
    private WidgetType widgetType;
    /**
     * Tile device id, or -1 for none. When set, it is written into the picked widget as its target
     * and used to find the tile to show.
     */
    private int deviceId;
    /**
     * -1 means the whole project is shown; any other value is the id of the WelteRa widget whose
     * tile template is shown.
     */
    private int widgetId;

    //keep values of tabs
    private int selectedTab = 0;

    @Override
    protected void onVisible() {
        super.onVisible();
        // Home-screen widgets cannot use Bluetooth, so the user is warned when either Bluetooth
        // widget type is on the shown dashboard.
        if (getDashboardLayout().getWidgetByType(WidgetType.BLUETOOTH) != null
                || getDashboardLayout().getWidgetByType(WidgetType.BLUETOOTH_SERIAL) != null) {
            Snackbar.make(getCoordinatorLayout(), R.string.alert_homescreen_bluetooth_not_supported, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean isTabsEnabled() {
        return false;
    }

    @Override
    protected void onProjectChanged(Project project) {
        //do nothing
    }

    @Override
    protected void onProjectActivated(Project project) {
        //do nothing
    }

    @Override
    protected void onProjectDeactivated(Project project) {
        //do nothing
    }

    /**
     * An empty list, so no widget types are added beyond those of the project.
     */
    @Override
    protected List<WidgetType> getExtraWidgetTypes() {
        return new LinkedList<>();
    }

    @Override
    protected void onWidgetClicked(Widget widget) {
        // Taps on widgets of any other type are ignored and the screen stays open.
        if (widget.getType() != widgetType) {
            return;
        }

        if (deviceId != -1) {
            if (widget instanceof TargetWidget) {
                ((TargetWidget) widget).setTargetId(deviceId);
            } else if (widget instanceof MultiTargetWidget) {
                ((MultiTargetWidget) widget).setTargetId(deviceId);
            }
        }

        //reply with widget
        Intent intent = new Intent();
        // The keys written here are the ones onActivityResult reads, so a nested instance replies
        // in the same form as this one.
        intent.putExtra("id", projectId);
        intent.putExtra("widget_id", widget.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only tile taps open a nested screen; any other extra is ignored.
     */
    @Override
    protected void onWidgetAction(int targetWidgetId, Object extra) {
        if (extra instanceof Tile) {
            Tile tile = (Tile) extra;
            //open another page with clicked tile and return result
            Intent intent = new Intent(this, SelectWidgetProjectActivity.class);
            intent.putExtra("id", projectId);
            // Passing the WelteRa widget id together with the device id makes the nested
            // screen show that tile's template instead of the whole project.
            intent.putExtra("widget_id", targetWidgetId);
            // The tile's device id decides which template the nested screen shows and which target
            // it writes into the picked widget.
            intent.putExtra("device_id", tile.getDeviceId());
            intent.putExtra("widget_type", widgetType);
            // Code 201 is the only request code onActivityResult acts on.
            startActivityForResult(intent, 201);
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        AppTheme appTheme = getAppTheme2();
        ProjectStyle projectStyle = appTheme.projectStyle;

        contentFrame.setBackgroundColor(appTheme.parseColor(projectStyle.getBackgroundColor()));
        getCoordinatorLayout().setBackgroundColor(appTheme.parseColor(projectStyle.getBackgroundColor()));
    }

    @Override
    public void setProject(Project project) {
        // The project is marked inactive before it is shown.
        project.setActive(false);

        if (widgetId == -1) {
            String title = project.getName();
            setTitle(TextUtils.isEmpty(title) ? "New Project" : title);

            super.setProject(project);
            getDashboardLayout().selectTab(selectedTab, true);
        } else {
            // Each failed lookup in the chain WelteRa widget, tile by deviceId, template by id
            // closes the screen instead of showing a partial dashboard.
            Widget widget = project.getWidget(widgetId);
            if (!(widget instanceof WelteRa)) {
                finish();
                return;
            }

            WelteRa welteRa = (WelteRa) widget;
            Tile clickedTile = welteRa.getTileByDeviceId(deviceId);
            if (clickedTile == null) {
                finish();
                return;
            }

            TileTemplate tileTemplate = welteRa.getTemplateById(clickedTile.getTemplateId());
            if (tileTemplate == null) {
                finish();
                return;
            }

            String title = tileTemplate.getName();
            setTitle(TextUtils.isEmpty(title) ? getString(R.string.hint_template) : title);

            WidgetList widgetList = tileTemplate.getWidgets();

            // Before display, the template widgets are passed under projectId to
            // updateWidgetsFromPinsStorage.
            UserProfile.INSTANCE.updateWidgetsFromPinsStorage(projectId, widgetList);

            Widget tabsWidget = widgetList.getWidgetByType(WidgetType.TABS);
            // The tabs widget's value is set to selectedTab so that it agrees with the tab chosen
            // in the call to selectTab below.
            if (tabsWidget instanceof Tabs) {
                ((Tabs) tabsWidget).setValue(String.valueOf(selectedTab));
            }

            super.setProject(project);
            getDashboardLayout().selectTab(selectedTab, true);
        }
    }

    @Override
    protected void updateDashboardProject(Project project) {
        DashboardLayout dashboard = getDashboardLayout();

        if (widgetId == -1) {
            dashboard.setProject(project);
        } else {
            Widget widget = project.getWidget(widgetId);
            if (!(widget instanceof WelteRa)) {
                dashboard.setProject(project);
                return;
            }

            WelteRa welteRa = (WelteRa) widget;
            Tile clickedTile = welteRa.getTileByDeviceId(deviceId);
            if (clickedTile == null) {
                dashboard.setProject(project);
                return;
            }

            TileTemplate tileTemplate = welteRa.getTemplateById(clickedTile.getTemplateId());
            if (tileTemplate == null) {
                dashboard.setProject(project);
                return;
            }

            dashboard.setProjectWidgets(project, tileTemplate.getWidgets());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a nested screen returns id 5 and widget_id 42. Widget 42 of project 5 goes
        // through onWidgetClicked here, which checks its type again, writes this level's deviceId
        // into it if one is set, and finishes with the same reply.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            if (data != null) {
                int pId = data.getIntExtra("id", -1);
                int wId = data.getIntExtra("widget_id", -1);

                Project selectedProject = UserProfile.INSTANCE.getProjectById(pId);
                if (selectedProject != null) {
                    Widget widget = selectedProject.getWidget(wId);
                    if (widget != null) {
                        onWidgetClicked(widget);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // setProject changed this project (it set it inactive and may have set a Tabs value), so
        // the cached copy for projectId is invalidated.
        getApp().projectCache.invalidate(projectId);

        if (project != null) {
            Widget widget = project.getWidget(widgetId);
            if (widget instanceof WelteRa) {
                ((WelteRa) widget).setActiveTile(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_weltera_tile);

        showBackButton();

        contentFrame = findViewById(R.id.content_frame);

        DashboardLayout dashboardLayout = (DashboardLayout) findViewById(R.id.layout_dashboard);
        // The dashboard is read-only here: no sync, no saving of tabs and no dragging.
        dashboardLayout.disableSync();
        dashboardLayout.disableTabSave();
        dashboardLayout.setDragEnabled(false);
        dashboardLayout.setDashboardListener(new DashboardLayout.DashboardListenerAdapter() {
            @Override
            public void onTabSelected(int selectedTab) {
                // Remembers the tab so setProject can select it again and save it into the
                // template's tabs widget.
                SelectWidgetProjectActivity.this.selectedTab = selectedTab;
            }

            @Override
            public void onWidgetClicked(Widget widget) {
                SelectWidgetProjectActivity.this.onWidgetClicked(widget);
            }
        });

        setDashboardLayout(dashboardLayout);
        setCoordinatorLayout((CoordinatorLayout) findViewById(R.id.layout_coordinator));

        Intent intent = getIntent();
        if (savedInstanceState == null) {
            // Intent extras stand in for saved state on first launch, because both use the same
            // keys.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            // There is no default for id, so a missing value reads as 0, while the other ids fall
            // back to -1.
            projectId = savedInstanceState.getInt("id");
            widgetId = savedInstanceState.getInt("widget_id", -1);
            deviceId = savedInstanceState.getInt("device_id", -1);
            widgetType = (WidgetType) savedInstanceState.getSerializable("widget_type");
        }

        // Needs widgetType, so it must come after the extras are read.
        dashboardLayout.setHighlight(0.5f, widgetType);

        // Runs last because setProject and updateDashboardProject depend on widgetId and deviceId
        // being set.
        syncProject();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate for a restored screen to show the same
        // dashboard.
        outState.putInt("id", projectId);
        outState.putInt("widget_id", widgetId);
        outState.putInt("device_id", deviceId);
        outState.putSerializable("widget_type", widgetType);
    }

    @Override
    protected WidgetHandlerFactory.Listener createExtraListener() {
        return new ConfigureEventListener();
    }

}
