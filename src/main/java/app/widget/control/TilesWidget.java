/*
 * Lays out a sort label over a grid of tiles fed by a TilesAdapter, and acts as that adapter's
 * listener. refresh keeps the grid's column count and the adapter's tiles, device names and
 * preview mode in step with the model. Button presses and dimmer changes set the tile's split-pin
 * value through write, which redraws the tile and sends a WriteValueAction. Tile and sort taps
 * only forward to the action sender's onWidgetAction. bindViews creates the adapter, so
 * applyTheme, refresh and the callbacks expect it to have run.
 */
package app.widget.control;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.dashboard.WidgetActionEvent;
import com.zenbefen.android.widget.dashboard.views.weltera.ButtonTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.DimmerTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesAdapter;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesRecyclerView;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.PrimaryResourceIds;
import app.resources.ResourceIds;
import app.widget.factory.WidgetAnimations;

/**
 * The Device Tiles widget on the dashboard: a sort button over its tiles on a grid of the widget's
 * columns. While the project runs, a button tile writes its on or off value and a dimmer tile its
 * level to the template's pin on the tile's device, and a tap hands the tile to the screen, which
 * opens it; the sort button hands the screen a WidgetActionEvent, which asks for the tiles' order.
 */
public class TilesWidget extends WidgetAnimations implements TilesAdapter.OnTileActionListener {

    /**
     * project and welteRa are set by both bindViews and refresh and cleared on unbind; the
     * callbacks check welteRa before acting.
     */
    private Project project;
    private WelteRa welteRa;
    private TilesAdapter adapter;

    public TilesWidget() {
        super(0);
    }

    @Override
    protected View inflate(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView sort = new TextView(context);
        sort.setId(PrimaryResourceIds.welteRaSort);
        sort.setText(ResourceIds.titleSortBy);
        layout.addView(sort, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(new TilesRecyclerView(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    private static TilesRecyclerView grid(View widgetView) {
        return (TilesRecyclerView) ((ViewGroup) widgetView).getChildAt(1);
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        this.project = project;
        this.welteRa = (WelteRa) widget;
        // A new adapter is made on each bind, with this widget as its tile listener; unbindViews
        // releases it.
        adapter = new TilesAdapter(this);
        grid(widgetView).setAdapter(adapter);
        // The event carries the sort view's id, so the receiver can tell which control was tapped.
        widgetView.findViewById(PrimaryResourceIds.welteRaSort).setOnClickListener(v -> {
            if (actionSender != null && welteRa != null) {
                actionSender.onWidgetAction(welteRa.getId(), new WidgetActionEvent(v.getId()));
            }
        });
    }

    @Override
    protected void unbindViews(View widgetView) {
        adapter.release();
        grid(widgetView).setAdapter(null);
        project = null;
        welteRa = null;
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        grid(widgetView).applyTheme(theme);
        ThemedTextView.applyTextStyle((TextView) widgetView.findViewById(PrimaryResourceIds.welteRaSort), theme,
                theme.getTextStyle(theme.widget.welteRa.getTileSortTextStyle()));
        // setThemeName needs the adapter, so this must follow bindViews.
        adapter.setThemeName(theme.getName());
    }

    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        this.project = project;
        this.welteRa = (WelteRa) widget;
        TilesRecyclerView recycler = grid(widgetView);
        // A column count of 0 or less becomes 1, and the grid is rebuilt only when the count
        // changes, e.g. from 2 to 3, not on every refresh.
        int columns = Math.max(1, welteRa.getColumns());
        if (((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() != columns) {
            recycler.setGridLayout(RecyclerView.VERTICAL, columns);
        }
        // Maps each device id to its name and hands the map to the adapter along with the tiles.
        SparseArray<String> deviceNames = new SparseArray<>();
        for (Device device : project.getDevices()) {
            deviceNames.put(device.getId(), device.getName());
        }
        adapter.setItems(welteRa, deviceNames);
        adapter.setPreviewMode(!project.isActive());
    }

    @Override
    public void onTileClick(Tile tile) {
        if (actionSender != null && welteRa != null) {
            actionSender.onWidgetAction(welteRa.getId(), tile);
        }
    }

    /**
     * In push mode the tile is on while pressed; otherwise each release toggles it.
     */
    @Override
    public void onButtonPressed(ButtonTileLayout view, boolean down) {
        // The position comes from the pressed view's place in the grid; NO_POSITION means it has
        // no adapter position, and the press is dropped.
        int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
        if (welteRa == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Tile tile = adapter.getTile(position);
        ButtonTileTemplate template = (ButtonTileTemplate) welteRa.getTemplateById(tile.getTemplateId());
        // Push mode writes max on press and min on release. Toggle mode writes only on release and
        // flips the current state: with min 0, max 1 and a value that isOn reads as on, the
        // release writes 0.
        boolean on = template.isPushMode() ? down : !TilesAdapter.isOn(template, tile.getSplitPin().getValue());
        if (template.isPushMode() || !down) {
            write(tile, template, on ? template.getSplitPin().getMax() : template.getSplitPin().getMin());
        }
    }

    @Override
    public void onDimmerTrackingTouch(DimmerTileLayout tile, boolean start) {
    }

    @Override
    public void onTileValueChanged(int tileId, int value) {
        // Looks the tile up by device id, using the id the adapter passes; a tile not found is
        // ignored.
        Tile tile = welteRa == null ? null : welteRa.getTileByDeviceId(tileId);
        if (tile != null) {
            write(tile, welteRa.getTemplateById(tile.getTemplateId()), value);
        }
    }

    @Override
    public void onTemplateClick(TileTemplate template) {
    }

    private void write(Tile tile, TileTemplate template, float value) {
        // Whole numbers are stored without a decimal part, so 255.0 becomes "255", while 12.5
        // stays "12.5". The tile is redrawn from this value even when nothing is sent.
        tile.getSplitPin().setValue(value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
        adapter.refreshTile(tile);
        // Sending also needs a project and a pin type on the template; without them the change
        // stays local.
        if (actionSender != null && project != null && template.getSplitPin().getPinType() != null) {
            actionSender.sendAction(WriteValueAction.obtain(welteRa, template, tile, project.getId()));
        }
    }
}
