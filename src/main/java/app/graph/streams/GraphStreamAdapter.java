/*
 * Holds editable rows for graph data streams. Each row's title, icon resource and colour sit in
 * three parallel lists that every mutation changes together, so index i always describes one row.
 * Rows are filled by addStream or setStreams. Each view holder shares the titles list and writes
 * typed text back into it at its bound position, and getTitles returns a copy. Swipe removals and
 * moves arrive through the ItemTouchHelperAdapter methods, which report removals to the
 * RemoveClickListener. The settings button reports its row to the SettingsClickListener.
 */
package app.graph.streams;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Drawables;
import app.touch.ItemTouchHelperAdapter;
import app.touch.ItemTouchViewHolder;
import app.util.GradientBitmaps;

import cc.zenbefen.R;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.OffsetImageButton;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter used to edit the titles of graph data streams.
 */
public class GraphStreamAdapter extends RecyclerView.Adapter<GraphStreamAdapter.StreamViewHolder> implements ItemTouchHelperAdapter {

    /**
     * titles, iconResIds and colors must stay the same length; getItemCount uses titles alone.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Integer> iconResIds = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();
    private final RemoveClickListener removeListener;
    private final SettingsClickListener settingsListener;
    /**
     * A string resource with one format argument, filled with the one-based row number as each
     * row's hint.
     */
    private final int hintResId;
    /**
     * Applied to rows on their next bind; setting it does not notify the adapter.
     */
    private String themeName;

    public interface RemoveClickListener {
        void onRemoveClick(final int position);
    }

    public interface SettingsClickListener {
        void onSettingsClick(final int position);
    }

    public GraphStreamAdapter(int hintResId, @NonNull RemoveClickListener removeListener,
                              @NonNull SettingsClickListener settingsListener) {
        super();
        this.removeListener = removeListener;
        this.settingsListener = settingsListener;
        this.hintResId = hintResId;
    }

    public void addStream(@NonNull GraphDataStream graphDataStream) {
        String label = graphDataStream.getTitle();
        // A null or empty title is stored as an empty string, so the edit field starts blank and
        // shows the hint.
        this.titles.add(TextUtils.isEmpty(label) ? "" : label);
        this.iconResIds.add(graphDataStream.getGraphType().getIconResId());
        this.colors.add(graphDataStream.getColor());
        notifyItemInserted(titles.size() - 1);
    }

    public void setStreams(@NonNull List<GraphDataStream> streams) {
        this.titles.clear();
        this.iconResIds.clear();
        this.colors.clear();
        for (GraphDataStream dataStream : streams) {
            String label = dataStream.getTitle();
            titles.add(TextUtils.isEmpty(label) ? "" : label);
            iconResIds.add(dataStream.getGraphType().getIconResId());
            this.colors.add(dataStream.getColor());
        }

        // Every row is redrawn because the whole list was replaced.
        this.notifyDataSetChanged();
    }

    /**
     * Getter for titles array.
     *
     * @return {@link ArrayList} instance
     */
    @NonNull
    public ArrayList<String> getTitles() {
        // Returns a copy, so callers cannot change the list the view holders write into.
        return new ArrayList<>(titles);
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.bind(titles.get(position), colors.get(position), iconResIds.get(position), position, themeName);
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View logView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_item_graphdatastream, parent, false);
        // The holder gets the live titles list rather than a copy, which is how edits reach
        // getTitles. The remove listener is not handed to holders; removals come through
        // onItemDismiss.
        StreamViewHolder viewHolder = new StreamViewHolder(logView, titles, hintResId);
        viewHolder.setSettingsListener(settingsListener);
        return viewHolder;
    }

    public void removeAt(int position) {
        // Out-of-range positions are ignored. Unlike onItemDismiss, this does not call
        // removeListener. It redraws every row so hints and stored positions match the new
        // indices.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        titles.remove(position);
        iconResIds.remove(position);
        colors.remove(position);

        notifyDataSetChanged();
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    static final class StreamViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        /**
         * Starts at -1 so the first bind takes the branch that builds a new drawable.
         */
        private int lastIconResId = -1;
        private int lastColor = 0;
        private final int hintResId;
        /**
         * The row index from the last bind. The text watcher and the settings click both use it,
         * so it must be refreshed whenever rows shift.
         */
        private int position;
        private OffsetImageButton settingsButton;
        private String themeName;
        private ThemedEditText editText;
        private ArrayList<String> titles;
        private SettingsClickListener settingsListener;

        private final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String label = s.toString();
                // Replaces the title at this holder's bound row in the shared list; typing in row
                // 2, for example, sets titles[2] to the new text.
                titles.remove(position);
                titles.add(position, label);
            }
        };

        StreamViewHolder(@NonNull View itemView, @NonNull ArrayList<String> labels, int hintResId) {
            super(itemView);
            editText = (ThemedEditText) itemView.findViewById(R.id.edit);
            this.titles = labels;
            this.hintResId = hintResId;

            settingsButton = (OffsetImageButton) itemView.findViewById(R.id.action_settings);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingsListener != null) {
                        settingsListener.onSettingsClick(position);
                    }
                }
            });
        }

        void setSettingsListener(SettingsClickListener settingsListener) {
            this.settingsListener = settingsListener;
        }

        public void bind(String text, int color, int iconResId, int position, String themeName) {
            // The theme and settings icon are refreshed only when a non-null theme name differs
            // from the one last applied. Rebinding with the same theme skips this work, and a null
            // name keeps the current look.
            if (themeName != null && (this.themeName == null || !TextUtils.equals(themeName, this.themeName))) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
                editText.setTheme(theme);
                WidgetSettings widgetSettings = theme.widgetSettings;
                this.themeName = theme.getName();
                Drawable dr = Drawables.getDrawable(settingsButton.getContext(), R.drawable.icn_chartsettings);
                InputField inputField = widgetSettings.inputField;
                // The settings icon is tinted with the input field's stroke colour and alpha.
                dr.setColorFilter(theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha()), PorterDuff.Mode.SRC_ATOP);
                settingsButton.setImageDrawable(dr);
            }

            this.position = position;
            Drawable currentDrawable = editText.getCompoundDrawablesRelative()[0];
            // If the icon is unchanged and already shown, only a colour change needs work. The
            // same icon with the same colour leaves the drawable alone.
            if (iconResId == lastIconResId && currentDrawable != null) {
                if (lastColor != color) {
                    if (Color.isGradient(color)) {
                        Bitmap bitmap = GradientBitmaps.createBitmap(editText.getContext(),
                                iconResId, Color.getGradient(color, ThemeManager.getInstance().getCurrentAppTheme().getPalette()));
                        // When no gradient bitmap is made, the current drawable stays as it is.
                        if (bitmap != null) {
                            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(editText.getResources(), bitmap), null, null, null);
                        }
                    } else {
                        currentDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else {
                if (Color.isGradient(color)) {
                    Bitmap bitmap = GradientBitmaps.createBitmap(editText.getContext(),
                            iconResId, Color.getGradient(color, ThemeManager.getInstance().getCurrentAppTheme().getPalette()));
                    Drawable drawable;
                    // With no bitmap, it falls back to the plain icon without a colour filter.
                    if (bitmap == null) {
                        drawable = Drawables.getDrawable(editText.getContext(), iconResId);
                        drawable = drawable.mutate();
                    } else {
                        drawable = new BitmapDrawable(editText.getResources(), bitmap);
                    }
                    editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    Drawable drawable = Drawables.getDrawable(editText.getContext(), iconResId);
                    // mutate gives this drawable its own state, so the colour filter does not
                    // spread to other uses of the same resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }

            }
            // Remembered for the short path on this holder's next bind.
            lastIconResId = iconResId;
            lastColor = color;
            // The watcher is detached while the text is set, so setText does not write the title
            // back into the list through afterTextChanged.
            editText.removeTextChangedListener(textWatcher);
            // A one-based number for the hint: position 0 shows as 1.
            String dataStreamNumber = String.valueOf(position + 1);
            editText.setText(text);
            editText.setHint(editText.getResources().getString(hintResId, dataStreamNumber));
            editText.addTextChangedListener(textWatcher);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

    }

    @Override
    public void onItemDismiss(int position) {
        // All three lists shrink before any notification, so the counts already match.
        titles.remove(position);
        iconResIds.remove(position);
        colors.remove(position);
        notifyItemRemoved(position);
        // The listener gets the removed index after the lists have shrunk.
        removeListener.onRemoveClick(position);
        // Rows after the removed one shift down and must rebind to update their hints and stored
        // positions. Removing index 1 of 4, for example, leaves 3 rows and rebinds indices 1 and
        // 2.
        int itemsAfter = titles.size() - position;
        if (itemsAfter > 0) {
            this.notifyItemRangeChanged(position, itemsAfter);
        }
    }

    @Override
    public boolean canDismiss() {
        // At least one stream must remain, so swipe removal is refused when only one row is left.
        return titles.size() > 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        ArrayList<String> labels = this.titles;
        // Swaps only the two given indices in each list. Both rows are then rebound so their
        // stored positions and hint numbers follow the move.
        Collections.swap(labels, fromPosition, toPosition);
        Collections.swap(iconResIds, fromPosition, toPosition);
        Collections.swap(colors, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
