/*
 * Shows devices, optionally tags, and device selectors as checkable rows under section headers,
 * and keeps track of which items are checked in three sets. Taps reach the adapter through
 * per-type listeners created in onCreateViewHolder. These listeners update the sets and report
 * changes to an optional SelectionListener. In single-select mode, a tap on an unchecked item
 * first clears all three sets. Items and selections are set separately: the sets keep their
 * contents across setItems, and only clear() empties both.
 */
package app.devices.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import app.arrays.ArrayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DeviceSelectAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        void onDeviceSelected(Device device, boolean selected);

        void onTagSelected(Tag tag, boolean selected);

        void onSelectorSelected(DeviceSelector deviceSelector, boolean selected);
    }

    private final ArrayList<Device> devices = new ArrayList<>();
    private final ArrayList<Tag> tags = new ArrayList<>();
    private final ArrayList<DeviceSelector> selectors = new ArrayList<>();

    /**
     * Membership uses the equals and hashCode of Device, Tag and DeviceSelector, so a row shows as
     * checked after setItems only if the reloaded item compares equal to the selected one.
     */
    private final HashSet<Device> selectedDevices = new HashSet<>();
    private final HashSet<Tag> selectedTags = new HashSet<>();
    private final HashSet<DeviceSelector> selectedSelectors = new HashSet<>();

    /**
     * Fixed at construction; when false, tags are never shown even if setItems supplies them.
     */
    private final boolean showTags;

    private String themeName;

    private SelectionListener listener;
    // devices whose ids are listed here are shown disabled
    private int[] enabledIds = new int[0];

    private boolean singleSelect = false;

    /**
     * Title of the header at position 0; replaced through setDevicesTitleRes.
     */
    private int devicesTitleRes = R.string.title_my_devices;

    public DeviceSelectAdapter(boolean showTags) {
        this.showTags = showTags;
    }

    public void clear() {
        devices.clear();
        tags.clear();
        selectors.clear();

        selectedDevices.clear();
        selectedTags.clear();
        selectedSelectors.clear();

        notifyDataSetChanged();
    }

    /**
     * Null lists are treated as empty, and the selection sets are left unchanged.
     */
    public void setItems(List<Device> devices, List<Tag> tags) {
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }

        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live set, so it reflects later taps and setter calls; a caller that
     * needs a snapshot must copy it.
     */
    public Collection<Device> getSelectedDevices() {
        return selectedDevices;
    }

    public void setThemeName(String newTheme) {
        this.themeName = newTheme;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the new title appears the next time the header is bound.
     */
    public void setDevicesTitleRes(int devicesTitleRes) {
        this.devicesTitleRes = devicesTitleRes;
    }

    /**
     * Rebinds every row so each device row checks its id against the new array again.
     */
    public void setEnabledIds(int[] ids) {
        this.enabledIds = ArrayUtils.copy(ids);
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Matches only against the devices already loaded, so it belongs after setItems; the previous
     * device selection is replaced, and ids with no loaded device select nothing.
     */
    public void selectDevicesByIds(int[] ids) {
        selectedDevices.clear();
        for (Device device : devices) {
            if (ArrayUtils.contains(ids, device.getId())) {
                selectedDevices.add(device);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the device selection outright, even with devices that are not in the list; the tag
     * and selector setters below behave the same way.
     */
    public void setSelectedDevices(List<Device> devices) {
        selectedDevices.clear();
        selectedDevices.addAll(devices);
        notifyDataSetChanged();
    }

    public void setSelectedSelectors(List<DeviceSelector> selectors) {
        selectedSelectors.clear();
        selectedSelectors.addAll(selectors);
        notifyDataSetChanged();
    }

    public void setSelectedTags(List<Tag> tags) {
        selectedTags.clear();
        selectedTags.addAll(tags);
        notifyDataSetChanged();
    }

    public void setSelectors(List<DeviceSelector> selectors) {
        this.selectors.clear();
        this.selectors.addAll(selectors);
        notifyDataSetChanged();
    }

    /**
     * Neither refreshes nor trims: turning this on keeps any existing multi-selection until the
     * next tap on an unchecked item clears all three sets.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemCount() {
        if (showTags) {
            // One row per device plus its header, then the tag section with its header only when
            // tags are shown and non-empty, then the selector section with its header only when
            // selectors exist.
            return devices.size() + 1 + (tags.isEmpty() ? 0 : (tags.size() + 1)) + (!selectors.isEmpty() ? (selectors.size() + 1) : 0);
        }

        return devices.size() + 1 + (!selectors.isEmpty() ? (selectors.size() + 1) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 device, 1 tag, 2 header and 3 selector.
        if (position == 0) {
            return 2;
        }
        if (position <= devices.size()) {
            return 0;
        } else if (position == devices.size() + 1) {
            return 2;
        }

        // Offset from the first row after the second header. With 2 devices, 2 shown tags and one
        // selector, position 5 gives 1 (a tag), 6 gives 2 (the selector header) and 7 gives 3 (a
        // selector).
        int dsPos = position - (devices.size() + 2);
        if (showTags && !tags.isEmpty()) {
            if (dsPos < tags.size()) {
                return 1;
            }
            if (dsPos == tags.size()) {
                return 2;
            }
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            boolean isDeviceHeader = position == 0;
            // When tags are hidden or empty, the header at n + 1 opens the selector section, so it
            // takes the selector title.
            boolean isTagHeader = showTags && !tags.isEmpty() && position == (1 + devices.size());
            ((HeaderHolder) holder).bind(themeName,
                    isDeviceHeader ? devicesTitleRes : (isTagHeader ? R.string.title_my_tags : R.string.title_selectors));
        } else if (holder instanceof DeviceSelectItemHolder) {
            int devicePosition = position - 1;
            Device device = devices.get(devicePosition);
            ((DeviceSelectItemHolder) holder).bind(device, selectedDevices.contains(device), !ArrayUtils.contains(enabledIds, device.getId()), devicePosition, themeName);
        } else if (holder instanceof TagCheckViewHolder) {
            // Tags start at n + 2, after the device header, the devices and the tag header.
            int tagPosition = position - 2 - devices.size();
            Tag tag = tags.get(tagPosition);
            ((TagCheckViewHolder) holder).bind(tag, selectedTags.contains(tag), tagPosition, themeName);
        } else if (holder instanceof DeviceSelectorHolder) {
            DeviceSelectorHolder deviceSelectorHolder = (DeviceSelectorHolder) holder;
            // This is the position of the header just before the selectors; with 2 devices and 2
            // shown tags it is 1 + 2 + 3 = 6, so position 7 maps to selector 0.
            int selectorOffset = 1 + devices.size() + (showTags && !tags.isEmpty() ? tags.size() + 1 : 0);
            int dsPos = position - selectorOffset - 1;
            DeviceSelector deviceSelector = selectors.get(dsPos);
            deviceSelectorHolder.bind(deviceSelector, selectedSelectors.contains(deviceSelector), dsPos, themeName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                itemView = inflater.inflate(R.layout.device_item_select, parent, false);
                return new DeviceSelectItemHolder(itemView, new DeviceSelectItemHolder.DeviceClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Checked against the current list so that an index left on a row bound
                        // before the list shrank is dropped.
                        if (position < 0 || position >= devices.size()) return;

                        Device device = devices.get(position);

                        boolean updated = false;
                        boolean isSelected = false;

                        // The holder has already toggled its own checkbox before this handler
                        // runs.
                        if (selectedDevices.contains(device)) {
                            selectedDevices.remove(device);
                            // In single-select mode a checked item can't be unchecked by tapping
                            // it: it goes back into the set, the full refresh restores the
                            // checkbox the holder just toggled off, and no callback is sent.
                            if (singleSelect) {
                                selectedDevices.add(device);
                                notifyDataSetChanged();
                            } else {
                                updated = true;
                                isSelected = false;
                            }
                        } else {
                            // In single-select mode a new pick clears devices, tags and selectors,
                            // and the refresh unchecks the other visible rows. In multi-select
                            // mode the holder's own toggle already shows the change, so no refresh
                            // is made.
                            if (singleSelect) {
                                selectedDevices.clear();
                                selectedTags.clear();
                                selectedSelectors.clear();
                            }
                            selectedDevices.add(device);
                            if (singleSelect) {
                                notifyDataSetChanged();
                            }
                            updated = true;
                            isSelected = true;
                        }

                        // The listener hears only real changes: a deselect in multi-select mode,
                        // or any new selection.
                        if (updated && listener != null) {
                            listener.onDeviceSelected(device, isSelected);
                        }
                    }
                });
            }
            case 1: {
                itemView = inflater.inflate(R.layout.tag_item_select, parent, false);
                return new TagCheckViewHolder(itemView, new TagCheckViewHolder.PositionClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same toggle rules as device rows, applied to tags; position is the tag
                        // index stored in onBindViewHolder.
                        Tag tag = tags.get(position);

                        boolean updated = false;
                        boolean isSelected = false;

                        if (selectedTags.contains(tag)) {
                            selectedTags.remove(tag);
                            if (singleSelect) {
                                selectedTags.add(tag);
                                notifyDataSetChanged();
                            } else {
                                updated = true;
                                isSelected = false;
                            }
                        } else {
                            if (singleSelect) {
                                selectedDevices.clear();
                                selectedTags.clear();
                                selectedSelectors.clear();
                            }
                            selectedTags.add(tag);
                            if (singleSelect) {
                                notifyDataSetChanged();
                            }
                            updated = true;
                            isSelected = true;
                        }

                        if (updated && listener != null) {
                            listener.onTagSelected(tag, isSelected);
                        }
                    }
                });
            }
            case 3: {
                itemView = inflater.inflate(R.layout.selector_item_select, parent, false);
                return new DeviceSelectorHolder(itemView, new DeviceSelectorHolder.SelectorClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same toggle rules again, applied to selectors.
                        DeviceSelector selector = selectors.get(position);

                        boolean updated = false;
                        boolean isSelected = false;

                        if (selectedSelectors.contains(selector)) {
                            selectedSelectors.remove(selector);
                            if (singleSelect) {
                                selectedSelectors.add(selector);
                                notifyDataSetChanged();
                            } else {
                                updated = true;
                                isSelected = false;
                            }
                        } else {
                            if (singleSelect) {
                                selectedDevices.clear();
                                selectedTags.clear();
                                selectedSelectors.clear();
                            }
                            selectedSelectors.add(selector);
                            if (singleSelect) {
                                notifyDataSetChanged();
                            }
                            updated = true;
                            isSelected = true;
                        }

                        if (updated && listener != null) {
                            listener.onSelectorSelected(selector, isSelected);
                        }
                    }
                });
            }
            default: {
                itemView = inflater.inflate(R.layout.device_header, parent, false);
                return new HeaderHolder(itemView);
            }
        }
    }

}
