/*
 * A list adapter that edits tab names, with at least two entries. Each row holds a text field
 * whose watcher writes edits straight back into the adapter's list, which is shared with every
 * view holder. The last row can be swiped away only when there are more than two rows. Rows can be
 * moved. Every change to the list is followed by notify calls that rebind the affected rows, so
 * their positions, hints and last-row flags stay current.
 */
package app.tabs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedEditText;

import java.util.ArrayList;
import java.util.Collections;

import app.touch.ItemTouchHelperAdapter;
import app.touch.ItemTouchViewHolder;

public class TabsEditAdapter extends RecyclerView.Adapter<TabsEditAdapter.TabViewHolder> implements ItemTouchHelperAdapter {

    private final int hintResId;
    /**
     * Owned by the adapter but passed to every view holder, whose watchers change it in place.
     */
    private final ArrayList<String> tabs = new ArrayList<>();
    private final TabRemoveListener listener;
    private String themeName;
    /**
     * The text of the tab removed most recently by a swipe; it stays null until the first removal.
     */
    private String removedTab;

    public TabsEditAdapter(int hintResId, TabRemoveListener listener) {
        this.listener = listener;
        this.hintResId = hintResId;
    }

    /**
     * Example: with 2 tabs, the new tab is inserted at 2 and row 1 is rebound, so row 1 is no
     * longer marked as the last row.
     */
    public void addTab(String tab) {
        tabs.add(tab);
        notifyItemInserted(tabs.size() - 1);
        notifyItemChanged(tabs.size() - 2);
    }

    /**
     * Example: one name fills position 0; count is 1, so an empty tab is added and position 1 is
     * reported as inserted.
     */
    public void setTabs(String... names) {
        tabs.clear();
        if (names != null && names.length != 0) {
            Collections.addAll(tabs, names);
            notifyItemRangeInserted(0, names.length);
        }

        //we need at least two tabs
        if (tabs.size() < 2) {
            int count = 2 - tabs.size();
            for (int i = count; i > 0; i--) {
                tabs.add("");
            }
            notifyItemRangeInserted(tabs.size() - count, count);
        }
    }

    public String getRemovedTab() {
        return removedTab;
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    public ArrayList<String> getTabs() {
        return new ArrayList<>(tabs);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // Only a row at position 2 or later that is also the last row is flagged;
        // TabsSwipeCallback reads this flag to decide which row follows a swipe.
        holder.bind(tabs.get(position),
                position,
                position >= 2 && (position == tabs.size() - 1),
                themeName);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_item_tabs, parent, false);
        // The holder gets the live list, not a copy, so its edits appear in getTabs.
        TabViewHolder holder = new TabViewHolder(view, tabs, hintResId);
        return holder;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void onItemDismiss(int position) {
        // Any row before the last returns here without being removed, so only the last row can be
        // deleted.
        if (position < tabs.size() - 1) {
            return;
        }

        removedTab = tabs.remove(position);

        //notify remove
        notifyItemRemoved(position);
        // Rebinds the new last row so its last-row flag is recomputed.
        notifyItemChanged(tabs.size() - 1);
        listener.onTabRemoved(position);
        int lastItemsCount = tabs.size() - position;
        if (lastItemsCount > 0) {
            notifyItemRangeRemoved(position, lastItemsCount);
        }
    }

    @Override
    public boolean canDismiss() {
        return tabs.size() > 2;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the entries and rebinds both rows, so each holder's position and numbered hint
        // match the new order.
        Collections.swap(tabs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static final class TabViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        private final int hintResId;
        private ThemedEditText editor;
        private ArrayList<String> tabs;
        private boolean lastTab = false;
        private int position;
        private String themeName;

        /**
         * Writes each edit into the shared list at the holder's bound position, replacing the
         * entry there.
         */
        private final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tabs.remove(position);
                tabs.add(position, s.toString());
            }
        };

        TabViewHolder(View itemView, ArrayList<String> tabs, int hintResId) {
            super(itemView);
            editor = (ThemedEditText) itemView.findViewById(R.id.edit);
            this.tabs = tabs;
            this.hintResId = hintResId;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

        boolean isLastTab() {
            return lastTab;
        }

        public void bind(String tab, int position, boolean lastTab, String themeName) {
            // Applies a theme only when the name changes, then stores the resolved theme's name
            // for the next comparison.
            if (themeName != null && (this.themeName == null || !TextUtils.equals(themeName, this.themeName))) {
                AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
                editor.applyTheme(theme);
                this.themeName = theme.getName();
            }

            this.position = position;
            this.lastTab = lastTab;
            // The watcher is detached while setText runs, so filling the field does not write the
            // bound text back into the list.
            editor.removeTextChangedListener(watcher);
            this.editor.setText(tab);
            // The hint is numbered from 1, so position 0 shows as tab 1.
            editor.setHint(editor.getResources().getString(hintResId, position + 1));
            editor.addTextChangedListener(watcher);
        }
    }

    public interface TabRemoveListener {
        void onTabRemoved(int position);
    }
}
