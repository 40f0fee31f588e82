/*
 * Shows an editable, reorderable list of pin names in a RecyclerView, with each row holding an
 * IndexedEditText and a drag anchor. The adapter owns one `items` list and passes that same list
 * to every view holder, whose text watcher writes edits straight back into it at the holder's
 * bound index. setItems pads the list to at least two entries, and getItems hands out a copy.
 * Drags start from a touch on the anchor through dragHandler, and moves and dismissals come back
 * through the ItemTouchHelperAdapter methods. Those methods swap or remove entries and renotify
 * the affected positions, so that row numbers and hints are rebound to the new order.
 */
package widget.pin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.pin.IndexedEditText;

import java.util.ArrayList;
import java.util.Collections;

import app.touch.ItemTouchHelperAdapter;
import app.touch.ItemTouchViewHolder;
import app.touch.ViewHolderBinder;

public class PinEditAdapter extends RecyclerView.Adapter<PinEditAdapter.PinEditViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Row texts. The holders share this list by reference, so typing in a row changes it directly.
     */
    final private ArrayList<String> items = new ArrayList<>();

    final private ViewHolderBinder dragHandler;
    final private RemoveListener removeListener;

    /**
     * Passed to every bind. While it is null, holders skip all theme work and keep whatever colors
     * they already had.
     */
    private String themeName;

    /**
     * canDismiss allows removal only while the list is longer than this count.
     */
    private int minCount = 2;

    private final int hintResId;

    /**
     * hintResId must be a format string that takes the 1-based row number; the row at position 0
     * gets its hint formatted with 1.
     */
    public PinEditAdapter(int hintResId, ViewHolderBinder dragHandler, RemoveListener removeListener) {
        this.dragHandler = dragHandler;
        this.removeListener = removeListener;
        this.hintResId = hintResId;
    }

    public void add(String pinName) {
        items.add(pinName);
        // Only the new last position is notified, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(String... pins) {
        items.clear();
        // A null or empty argument leaves the list empty, and the padding below then fills it.
        if (pins == null || pins.length == 0) {
            //nothing
        } else {
            Collections.addAll(items, pins);
        }
        // Pads with empty strings up to two rows. For example, one pin runs the loop once and
        // gives [pin, ""], while no pins give ["", ""].
        if (items.size() < 2) {
            for (int i = (2 - items.size()); i > 0; i--) {
                items.add("");
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getItems() {
        // Returns a copy, so callers cannot change the adapter's list without notifying it.
        return new ArrayList<>(items);
    }

    @Override
    public void onBindViewHolder(final PinEditViewHolder holder, int position) {
        holder.bind(items.get(position), position, themeName);
    }

    @Override
    public PinEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_menu, parent, false);

        // The holder gets the live list rather than a copy, so its text watcher can update the
        // adapter's data.
        final PinEditViewHolder holder = new PinEditViewHolder(contentView, items, hintResId);
        // Touching the anchor starts dragging the item
        contentView.findViewById(R.id.anchor).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag. Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragHandler.onStartDrag(holder);
                }

                return false;
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class PinEditViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        /**
         * Stroke color from the last theme applied. It is reapplied on every bind and stays 0
         * until a theme has been applied.
         */
        private int color;

        /**
         * Name of the theme already applied to these views, used to skip rebuilding the theme and
         * drawable on rebinds.
         */
        private String currentThemeName;

        private final int hintResId;

        private IndexedEditText editText;
        private ImageView dragHandle;

        private ArrayList<String> items;
        private int index;

        PinEditViewHolder(View itemView, ArrayList<String> items, int hintResId) {
            super(itemView);
            this.editText = (IndexedEditText) itemView.findViewById(R.id.edit);
            this.dragHandle = (ImageView) itemView.findViewById(R.id.anchor);
            this.items = items;
            this.hintResId = hintResId;
        }

        public void bind(String text, int index, String themeName) {
            if (themeName != null) {
                if (this.currentThemeName == null || TextUtils.equals(themeName, this.currentThemeName) == false) {
                    AppTheme appTheme = ThemeManager.getInstance().getThemeOrDefault(themeName);

                    this.editText.setTheme(appTheme);
                    this.color = appTheme.parseColor(appTheme.widgetSettings.inputPinField.getStrokeColor(),
                            appTheme.widgetSettings.inputPinField.getStrokeAlpha());
                    this.currentThemeName = appTheme.getName();

                    // The drag icon is tinted with the inputField stroke color, while the edit
                    // text uses the inputPinField color.
                    Drawable dragDrawable = androidx.core.content.ContextCompat.getDrawable(dragHandle.getContext(), R.drawable.icn_drag);
                    dragDrawable.setColorFilter(appTheme.parseColor(appTheme.widgetSettings.inputField.getStrokeColor(),
                            appTheme.widgetSettings.inputField.getStrokeAlpha()), PorterDuff.Mode.SRC_ATOP);
                    dragHandle.setImageDrawable(dragDrawable);
                }
            }

            this.index = index;
            // The watcher is detached while setText loads the bound value, so binding does not
            // write back into items; it is reattached afterwards.
            editText.removeTextChangedListener(textWatcher);
            editText.setIndex(index);
            // The shown number is 1-based: index 2 is labeled "3".
            editText.setIndexName(String.valueOf(index + 1));
            editText.setColor(color);
            editText.setText(text);
            editText.setHint(editText.getResources().getString(hintResId, (index + 1)));
            editText.addTextChangedListener(textWatcher);
        }

        /**
         * Relies on `index` being kept current by bind, since that is the slot it overwrites.
         */
        private final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Removing and then inserting at the same index replaces the entry, so the list
                // size does not change.
                items.remove(index);
                items.add(index, text.toString());
            }
        };

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The listener is called while the entry is still in items, and the removal is notified
        // before the list changes.
        notifyItemRemoved(position);
        removeListener.onItemRemoved(position);
        items.remove(position);
        // Rows after the removed one have shifted down, so they are rebound to update their
        // indexes, labels and hints. For example, with 4 items, dismissing position 1 leaves 3, so
        // count = 3 - 1 = 2 and rows 1 and 2 are rebound.
        int count = items.size() - position;
        if (count > 0) {
            notifyItemRangeChanged(position, count);
        }
    }

    public interface RemoveListener {

        void onItemRemoved(int position);

    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public boolean canDismiss() {
        // With the default of 2, a list of three rows can lose one, but a list of two cannot.
        return items.size() > minCount;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves go one step at a time, so a swap matches what the user sees.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Both positions are rebound so the swapped rows get their new index, number label and
        // hint.
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);
        return true;
    }
}
