/*
 * Feeds tile views to a RecyclerView, either from one template's tile list or from a whole
 * WelteRa, in which case templateOf picks each tile's own template. The template's mode sets the
 * view type, and the view type decides which tile view is built. onBindViewHolder applies the
 * theme, texts and alignment, then hands button and dimmer templates to bindButton and bindDimmer.
 * Those set the state colors or the level and install touch listeners. Click, long press, press
 * and drag events reach the listener unless release has dropped it or previewMode is set.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.PageTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ImagePickerButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tiles of one WelteRa template, or of a whole WelteRa with each tile drawn from its own
 * template: page tiles with the pin value, button tiles in their on or off state, dimmer tiles
 * with their level. Touches go to the OnTileActionListener unless the adapter only previews.
 */
public class TilesAdapter extends RecyclerView.Adapter<TilesAdapter.TileHolder> {

    /**
     * These callbacks receive touches on tiles; the handlers below skip them while previewMode is
     * set or after release.
     */
    public interface OnTileActionListener {
        void onTileClick(Tile tile);

        void onButtonPressed(ButtonTileLayout tile, boolean down);

        void onDimmerTrackingTouch(DimmerTileLayout tile, boolean start);

        void onTileValueChanged(int tileId, int value);

        void onTemplateClick(TileTemplate template);
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        TileHolder(PageTileLayout tile) {
            super(tile);
        }
    }

    /**
     * release sets this to null, and every touch handler checks for null first.
     */
    private OnTileActionListener listener;
    private final ArrayList<Tile> tiles = new ArrayList<>();
    private TileTemplate template;
    /**
     * When this is set, the tiles come from a whole WelteRa and each tile looks up its own
     * template; otherwise the single template serves all tiles.
     */
    private WelteRa welteRa;
    private TextAlignment alignment = TextAlignment.MIDDLE;
    private SparseArray<String> deviceNames;
    private String themeName;
    private boolean previewMode;

    public TilesAdapter(OnTileActionListener listener) {
        this.listener = listener;
        // A tile keeps its view when the tiles are set again, and so does a touch on it.
        setHasStableIds(true);
    }

    /**
     * columns is the grid's width in tiles; the recycler lays them out. deviceNames maps device
     * ids to names, and may be null when no names are shown.
     */
    public void setItems(TileTemplate template, List<Tile> tiles, TextAlignment alignment, int columns,
                         SparseArray<String> deviceNames) {
        this.template = template;
        this.welteRa = null;
        this.tiles.clear();
        this.tiles.addAll(tiles);
        // A null alignment falls back to centered text.
        this.alignment = alignment == null ? TextAlignment.MIDDLE : alignment;
        this.deviceNames = deviceNames;
        notifyDataSetChanged();
    }

    /**
     * The tiles of the whole widget in their order; a tile whose template is gone is left out.
     */
    public void setItems(WelteRa welteRa, SparseArray<String> deviceNames) {
        // Filtering out tiles whose template is missing keeps templateOf from returning null for
        // any tile that is shown.
        ArrayList<Tile> shown = new ArrayList<>();
        for (Tile tile : welteRa.getTiles()) {
            if (welteRa.getTemplateById(tile.getTemplateId()) != null) {
                shown.add(tile);
            }
        }
        // This call clears welteRa, and with a null template the item count stays 0. welteRa is
        // set afterwards, and the second notify makes the tiles appear.
        setItems(null, shown, welteRa.getAlignment(), welteRa.getColumns(), deviceNames);
        this.welteRa = welteRa;
        notifyDataSetChanged();
    }

    public Tile getTile(int position) {
        return tiles.get(position);
    }

    /**
     * Redraws one tile in place: its view stays, and so does a touch on it.
     */
    public void refreshTile(Tile tile) {
        // The tile is found with Tile's equals; a tile that is not in the list is ignored.
        int position = tiles.indexOf(tile);
        if (position >= 0) {
            // A non-empty payload lets the default item animator reuse the same holder for the
            // change.
            notifyItemChanged(position, tile);
        }
    }

    private TileTemplate templateOf(Tile tile) {
        // With a whole WelteRa this lookup can return null for a tile whose template is gone,
        // which is why setItems filters those tiles out first.
        return welteRa == null ? template : welteRa.getTemplateById(tile.getTemplateId());
    }

    /**
     * A button tile is on while its value is the template pin's max (the "On" value).
     */
    public static boolean isOn(TileTemplate template, String value) {
        try {
            // The comparison is an exact float match. With max 1, "1" and "1.0" count as on and
            // "0.99" as off. A null or non-numeric value is off. The max comes from the template's
            // pin, not the tile's.
            return value != null && Float.parseFloat(value) == template.getSplitPin().getMax();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
        notifyDataSetChanged();
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        notifyDataSetChanged();
    }

    /**
     * Drops the tiles and the listener, so late touches reach nobody.
     */
    public void release() {
        listener = null;
        tiles.clear();
        template = null;
        welteRa = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With neither a template nor a WelteRa there is nothing to show, whatever the list holds,
        // for example after release.
        return template == null && welteRa == null ? 0 : tiles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the identity of the Tile object. Setting the same objects again keeps
        // their ids, while equal copies get ids of their own.
        return System.identityHashCode(tiles.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The mode's ordinal serves as the view type, and onCreateViewHolder turns it back into a
        // mode with TileMode.values().
        return templateOf(tiles.get(position)).getMode().ordinal();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TileMode mode = TileMode.values()[viewType];
        PageTileLayout tile;
        // BUTTON and DIMMER get their own layouts; every other mode gets a plain page tile.
        if (mode == TileMode.BUTTON) {
            tile = new ButtonTileLayout(parent.getContext());
        } else if (mode == TileMode.DIMMER) {
            tile = new DimmerTileLayout(parent.getContext());
        } else {
            tile = new PageTileLayout(parent.getContext());
        }
        // The tile takes the full column width, and its own onMeasure then makes it square.
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TileHolder(tile);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final Tile tile = tiles.get(position);
        final TileTemplate template = templateOf(tile);
        PageTileLayout view = (PageTileLayout) holder.itemView;
        // The theme is looked up on every bind, so setThemeName takes effect on the next rebind.
        // If no theme is found, the view keeps its earlier styling.
        AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
        if (theme != null) {
            view.applyTheme(theme);
        }
        // A disabled view in preview does not call its touch listeners, and the listeners also
        // check previewMode themselves.
        view.setEnabled(!previewMode);

        // LEFT maps to START and RIGHT to END, so the sides follow the layout direction; any other
        // value centers the text.
        int gravity = alignment == TextAlignment.LEFT ? Gravity.START
                : alignment == TextAlignment.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        // For an unknown device id, get returns null, and the next lines then hide the row.
        String deviceName = deviceNames == null ? null : deviceNames.get(tile.getDeviceId());
        view.getDeviceNameTextView().setText(deviceName);
        view.getDeviceNameTextView().setVisibility(template.isShowDeviceName() && deviceName != null ? View.VISIBLE : View.GONE);
        view.getDeviceNameTextView().setGravity(gravity);
        view.getTitleTextView().setGravity(gravity);
        view.getValueTextView().setGravity(gravity);
        view.getTitleTextView().setVisibility(template.isShowTileLabel() ? View.VISIBLE : View.GONE);

        String value = tile.getSplitPin() == null ? null : tile.getSplitPin().getValue();
        // The cast to ButtonTileLayout holds while a ButtonTileTemplate's mode is BUTTON, because
        // the view was built from the mode. The DimmerTileLayout cast below depends on the same
        // match.
        if (template instanceof ButtonTileTemplate) {
            bindButton((ButtonTileLayout) view, (ButtonTileTemplate) template, value);
        } else {
            // Button tiles take their colors from the on or off state instead, inside bindButton.
            view.setBackgroundColor(template.getTileColor());
            view.getTitleTextView().setTextColor(template.getTextColor());
            view.getValueTextView().setTextColor(template.getTextColor());
            String name = template instanceof PageTileTemplate ? ((PageTileTemplate) template).getValueName()
                    : template instanceof DimmerTileTemplate ? ((DimmerTileTemplate) template).getValueName() : null;
            String suffix = template instanceof PageTileTemplate ? ((PageTileTemplate) template).getValueSuffix()
                    : template instanceof DimmerTileTemplate ? ((DimmerTileTemplate) template).getValueSuffix() : null;
            // An empty or missing value name falls back to the template's name.
            view.getTitleTextView().setText(TextUtils.isEmpty(name) ? template.getName() : name);
            // Example: value "21" with suffix "%" shows "21%"; a missing value shows an empty
            // line.
            view.getValueTextView().setText(value == null ? "" : suffix == null ? value : value + suffix);
            if (template instanceof DimmerTileTemplate) {
                bindDimmer((DimmerTileLayout) view, (DimmerTileTemplate) template, tile);
            }
        }

        // The listeners are set again on every bind so they capture this position's tile and
        // template.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !previewMode) {
                    listener.onTileClick(tile);
                }
            }
        });
        // A long press asks for the template the tile is built from.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && !previewMode) {
                    listener.onTemplateClick(template);
                    // Returning true consumes the long press so no click follows; returning false
                    // lets normal click handling go on.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The pin's max shows the on state, anything else the off state. Pressing and releasing is
     * reported as it happens.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindButton(final ButtonTileLayout view, ButtonTileTemplate template, String value) {
        // The chosen state sets the color, text, text color, icon and icon tint; the value row
        // stays hidden for buttons.
        ButtonTileTemplate.State state = isOn(template, value) ? template.getStateOn() : template.getStateOff();
        view.setBackgroundColor(state.getTileColor());
        view.getTitleTextView().setText(state.getText());
        view.getTitleTextView().setTextColor(state.getTextColor());
        view.getValueTextView().setVisibility(View.GONE);
        int iconResId = ImagePickerButton.getIconResId(view.getContext(), state.getIconName());
        view.getIconView().setImageResource(iconResId);
        view.getIconView().setColorFilter(state.getIconColor());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && !previewMode) {
                    // The masked action is used so a pointer index in the action bits cannot hide
                    // DOWN or UP.
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        listener.onButtonPressed(view, true);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        listener.onButtonPressed(view, false);
                    }
                }
                // Leaving the touch unconsumed lets the view's own click and long-click handling
                // run on the same gesture.
                return false;
            }
        });
    }

    /**
     * The level is the value's place between the pin's min and max, in percent. Dragging up or
     * down changes it and reports the new value.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindDimmer(final DimmerTileLayout view, DimmerTileTemplate template, final Tile tile) {
        SplitPin pin = tile.getSplitPin();
        // A tile without a pin uses a range of 0 to 100.
        final float min = pin == null ? 0 : pin.getMin();
        final float max = pin == null ? 100 : pin.getMax();
        float value;
        try {
            // A missing or non-numeric value counts as the minimum, which gives an empty fill.
            value = pin == null || pin.getValue() == null ? min : Float.parseFloat(pin.getValue());
        } catch (NumberFormatException e) {
            value = min;
        }
        view.setColors(template.getLevelColor(), template.getTileColor());
        // When max equals min the division would be by zero, so the level is 0. Example: with min
        // 0, max 255 and value 128, 12800 / 255 = 50.2, which rounds to 50.
        view.setProgress(max == min ? 0 : Math.round((value - min) * 100 / (max - min)));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A zero height would divide by zero in the move step below.
                if (listener == null || previewMode || v.getHeight() == 0) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    listener.onDimmerTrackingTouch(view, true);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // This is the share of the height above the finger, clamped to 0..1. Example:
                    // y 50 of height 200 gives 0.75, so 75 percent.
                    int percent = Math.round(Math.max(0, Math.min(1, 1 - event.getY() / v.getHeight())) * 100);
                    view.setProgress(percent);
                    // Example: a range of 0 to 255 at 75 percent sends round(191.25) = 191. A
                    // value is sent on every move, keyed by the tile's device id.
                    listener.onTileValueChanged(tile.getDeviceId(), Math.round(min + (max - min) * percent / 100));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    listener.onDimmerTrackingTouch(view, false);
                }
                // The view is clickable, so its own onTouchEvent accepts the DOWN and the rest of
                // the gesture keeps arriving here.
                return false;
            }
        });
    }
}
