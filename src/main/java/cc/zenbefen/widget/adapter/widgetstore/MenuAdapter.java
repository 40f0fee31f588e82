/*
 * Turns an ordered map of sections, keyed by string resource id, into a flat RecyclerView list of
 * header rows, widget item rows and one trailing footer row. getItemCount, getItemId,
 * getItemViewType and onBindViewHolder walk the sections the same way and must stay in step:
 * sections with no visible items are skipped only while filtering is on. Item state changes are
 * written into the shared WidgetListItem objects. They are then announced with a single item
 * notification, or with a full refresh when filtering shifts positions. Filter state, conflict
 * messages, energy and theme name are passed to MenuItemHolder at bind time.
 */
package cc.zenbefen.widget.adapter.widgetstore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.ThemeManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import widgets.WidgetListItem;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every item row on bind and compared there with each widget's energy cost. Changing
     * it rebinds all rows.
     */
    private int availableEnergy = 0;
    private String themeName;

    private MenuListener listener;

    /**
     * Per-type messages that take precedence over the generic conflict text when an item is bound.
     */
    private HashMap<WidgetType, String> conflictMessages = new HashMap<>();
    /**
     * Types that cannot be combined with filterType. While filtering is on they are hidden by
     * countVisible and findItem; otherwise they are shown with a conflict message.
     */
    private List<WidgetType> unsupportedTypes;
    private WidgetType filterType;
    /**
     * Built once from filterType's title on the first bind that needs it, and cleared only by
     * resetFilter.
     */
    private String conflictText;
    private boolean filterEnabled = false;

    /**
     * Kept by reference and returned by getSections. The setters below change item flags in place.
     */
    private final LinkedHashMap<Integer, List<WidgetListItem>> sections;

    public MenuAdapter(LinkedHashMap<Integer, List<WidgetListItem>> sections, MenuListener listener) {
        this.sections = sections;
        // Stable ids come from getItemId: negated section keys for headers and title resource ids
        // for items.
        setHasStableIds(true);
        ThemeManager themeManager = ThemeManager.getInstance();
        themeName = themeManager.getCurrentAppTheme().getName();
        this.listener = listener;
    }

    /**
     * Returns the item at the given index counted over visible items only, using the same skip
     * rules as countVisible. For example, with items [supported, unsupported, supported], position
     * 1 returns the third item. When no visible item matches, the first list item is returned.
     */
    private WidgetListItem findItem(List<WidgetListItem> list, int position) {
        int index = 0;
        for (WidgetListItem item : list) {
            if (!item.isSupported()) {
                continue;
            }
            if (unsupportedTypes != null
                    && unsupportedTypes.contains(item.getWidgetType())) {
                continue;
            }
            if (index == position) {
                return item;
            }
            index++;
        }
        return list.get(0);
    }

    /**
     * Must apply exactly the same filters as findItem, or the row count and the item lookup will
     * disagree.
     */
    private int countVisible(List<WidgetListItem> list) {
        int result = 0;
        for (WidgetListItem item : list) {
            if (!item.isSupported()) {
                continue;
            }
            if (unsupportedTypes != null
                    && unsupportedTypes.contains(item.getWidgetType())) {
                continue;
            }
            result++;
        }
        return result;
    }

    public void clearInstalled() {
        // Position follows the unfiltered layout, one step per header and one per item. It is
        // passed to notifyItemChanged only while filtering is off; with filtering on, a full
        // refresh is sent instead.
        int position = 0;
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            position++;
            for (WidgetListItem item : items) {
                if (item.isInstalled()) {
                    item.setInstalled(false);
                    if (filterEnabled) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                }
                position++;
            }
        }
    }

    /**
     * No notification is sent here, so rows reflect the cleared filter only after the next
     * refresh.
     */
    public void resetFilter() {
        this.unsupportedTypes = null;
        this.filterType = null;
        this.conflictText = null;
    }

    public LinkedHashMap<Integer, List<WidgetListItem>> getSections() {
        return sections;
    }

    /**
     * Returns the custom message for the widget type, or null if none was added.
     */
    public String getConflictMessage(WidgetType widgetType) {
        return conflictMessages.get(widgetType);
    }

    /**
     * Returns true if message for widget type exists. False otherwise.
     */
    public boolean hasConflictMessage(WidgetType widgetType) {
        return conflictMessages.containsKey(widgetType);
    }

    /**
     * Removes conflict message for passed widget.
     */
    public void removeConflictMessage(WidgetType widgetType) {
        conflictMessages.remove(widgetType);
    }

    public void setTheme(String themeName) {
        this.themeName = themeName;
        notifyDataSetChanged();
    }

    public void setAvailableEnergy(int availableEnergy) {
        this.availableEnergy = availableEnergy;
        notifyDataSetChanged();
    }

    public void setInstalled(WidgetType widgetType, boolean installed) {
        // Stops at the first item of the given type, so only its first occurrence across sections
        // is changed.
        int position = 0;
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            position++;
            for (WidgetListItem item : items) {
                if (item.getWidgetType() == widgetType) {
                    item.setInstalled(installed);
                    if (filterEnabled) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    return;
                }
                position++;
            }
        }
    }

    /**
     * Adds custom error message for widget.
     *
     * @param widgetType widget type for message
     * @param errorMsg   error message
     */
    public void putConflictMessage(WidgetType widgetType, String errorMsg) {
        conflictMessages.put(widgetType, errorMsg);
    }

    /**
     * Toggling the filter changes which rows exist, so the whole list is refreshed. Passing the
     * current value does nothing.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        if (filterEnabled == this.filterEnabled) {
            return;
        }
        this.filterEnabled = filterEnabled;
        notifyDataSetChanged();
    }

    public void setDisabled(WidgetType widgetType, boolean disabled) {
        int position = 0;
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            position++;
            for (WidgetListItem item : items) {
                if (item.getWidgetType() == widgetType) {
                    item.setDisabled(disabled);
                    if (filterEnabled) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    return;
                }
                position++;
            }
        }
    }

    /**
     * Matches by reference, so the argument must be one of the objects held in sections.
     */
    public void refreshItem(WidgetListItem refreshItem) {
        int position = 0;
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            position++;
            for (WidgetListItem item : items) {
                if (item == refreshItem) {
                    if (filterEnabled) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    return;
                }
                position++;
            }
        }
    }

    /**
     * Calls getNotSupportedWithList on the argument, so a null type throws. No notification is
     * sent.
     */
    public void setFilterType(WidgetType widgetType) {
        this.filterType = widgetType;
        this.unsupportedTypes = filterType.getNotSupportedWithList();
    }

    /**
     * Example with the filter on: sections of 3 and 0 visible items give 2 headers, plus 3 items,
     * minus 1 for the empty section's header, plus the footer: 5 rows.
     */
    @Override
    public int getItemCount() {
        // Starts with one row per section header. An empty section drops its header only while
        // filtering.
        int result = sections.size();

        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            int totalItems = filterEnabled ? countVisible(items) : items.size();
            if (filterEnabled && totalItems == 0) {
                result--;
            } else {
                result += totalItems;
            }
        }

        // The extra row is the footer, which is present even when there are no sections.
        return result + 1;
    }

    @Override
    public long getItemId(int position) {
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            int totalItems = filterEnabled ? countVisible(items) : items.size();
            if (filterEnabled && totalItems == 0) {
                continue;
            }

            if (position == 0) {
                // Section keys are string resource ids, which are positive. Negating them keeps
                // header ids apart from the item ids, which are also title resource ids.
                return -section.getKey();
            }
            position--;
            if (position < totalItems) {
                WidgetListItem item = filterEnabled ? findItem(items, position) : items.get(position);
                return item.getTitleResId();
            }
            position -= totalItems;
        }

        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 1 for a header, 2 for a widget item and 3 for any position past the last
        // section, which is the footer. onCreateViewHolder switches on the same numbers.
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            int totalItems = filterEnabled ? countVisible(items) : items.size();
            if (filterEnabled && totalItems == 0) {
                continue;
            }

            if (position == 0) {
                return 1;
            }
            position--;
            if (position < totalItems) {
                return 2;
            }
            position -= totalItems;
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example with filtering off and sections of 2 and 1 items: position 3 drops to 2 after
        // the first header, then to 0 after its two items, so the second section's header is
        // bound.
        for (Map.Entry<Integer, List<WidgetListItem>> section : sections.entrySet()) {
            List<WidgetListItem> items = section.getValue();
            int totalItems = filterEnabled ? countVisible(items) : items.size();
            if (filterEnabled && totalItems == 0) {
                continue;
            }

            /**
             * Group header
             */
            if (position == 0) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.bind(section.getKey(), themeName);
                return;
            }
            position--;

            if (position < totalItems) {
                MenuItemHolder itemHolder = (MenuItemHolder) holder;
                WidgetListItem item = filterEnabled ? findItem(items, position) : items.get(position);
                WidgetType widgetType = item.getWidgetType();

                boolean conflict = false;
                // A conflict is flagged only while a filter type is set. setFilterType sets
                // unsupportedTypes at the same time.
                if (filterType != null) {
                    conflict = unsupportedTypes.contains(widgetType);
                    if (conflictText == null) {
                        Context context = holder.itemView.getContext();
                        Resources resources = context.getResources();
                        String name = resources.getString(filterType.getTitleResId());
                        // Removes a parenthesized part of the filter type's title, from the first
                        // '(' to the last ')', before inserting the title into the prompt.
                        name = name.replaceAll("\\(.*\\)", "");
                        conflictText = resources.getString(R.string.prompt_widget_conflict, name);
                    }
                }
                String error = null;
                // A custom message for the type wins over the generic conflict text and is shown
                // even with no filter set.
                if (conflictMessages.containsKey(widgetType)) {
                    error = conflictMessages.get(widgetType);
                } else if (conflict) {
                    error = conflictText;
                }

                itemHolder.bind(item, availableEnergy, themeName, error);

                return;
            }

            position -= totalItems;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new HeaderHolder(inflater.inflate(R.layout.menu_header_group, parent, false));
        } else if (viewType == 3) {
            viewHolder = new FooterHolder(inflater.inflate(R.layout.menu_footer, parent, false));
        } else {
            MenuItemHolder itemHolder = new MenuItemHolder(inflater.inflate(R.layout.menu_item, parent, false));
            itemHolder.setListener(listener);
            viewHolder = itemHolder;
        }
        return viewHolder;
    }

    /**
     * MenuItemHolder calls this for row taps and info-button taps.
     */
    public interface MenuListener {
        void onWidgetSelected(WidgetType widgetType);

        void onInfoClick(WidgetType widgetType, String title);
    }

}
