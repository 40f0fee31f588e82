/*
 * Builds a sectioned list of devices and tags, each section under a header, and forwards taps to
 * an ActionListener. The devicesFirst flag picks between two layouts. When it is true, each
 * section ends with an add row and rows can be tapped. When it is false, there are no add rows,
 * the tag section and its header disappear if there are no tags, and item taps are ignored.
 * getItemCount, getItemViewType and the index arithmetic in onBindViewHolder all encode the same
 * layout and must change together.
 */
package app.devices.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ActionListener {
        void onAddDevice();

        void onAddTag();

        void onDeviceClick(Device device);

        void onTagClick(Tag tag);
    }

    /**
     * May be null; every callback checks it before use.
     */
    private final ActionListener actionListener;

    private final ArrayList<Device> devices = new ArrayList<>();
    private final ArrayList<Tag> tags = new ArrayList<>();

    private boolean devicesFirst = true;

    private String themeName;

    /**
     * Shared by every device row and given the index into devices that onBindViewHolder stored in
     * the holder; the size check drops an index left on a row that was bound before a shorter list
     * was set.
     */
    private final DeviceItemHolder.ItemClickListener deviceClickListener = new DeviceItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // In this mode rows are bound without arrows, and taps on them do nothing.
            if (!devicesFirst) return;

            if (actionListener != null && position < devices.size()) {
                actionListener.onDeviceClick(devices.get(position));
            }
        }
    };

    /**
     * Same rules as the device listener, with indexes into tags.
     */
    private final TagArrowViewHolder.PositionClickListener tagClickListener = new TagArrowViewHolder.PositionClickListener() {
        @Override
        public void onItemClick(int position) {
            if (!devicesFirst) return;

            if (actionListener != null && position < tags.size()) {
                actionListener.onTagClick(tags.get(position));
            }
        }
    };

    public DeviceListAdapter(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void clear() {
        devices.clear();
        tags.clear();

        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists
     * don't appear until setItems runs again.
     */
    public void setItems(List<Device> devices, List<Tag> tags) {
        this.devices.clear();
        this.devices.addAll(devices);

        this.tags.clear();
        this.tags.addAll(tags);

        notifyDataSetChanged();
    }

    /**
     * On rebind each row compares this name with its current theme, so the full refresh restyles
     * only rows whose theme differs.
     */
    public void setThemeName(String newTheme) {
        this.themeName = newTheme;
        notifyDataSetChanged();
    }

    public void setDevicesFirst(boolean devicesFirst) {
        this.devicesFirst = devicesFirst;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (devicesFirst) {
            // Devices first adds two headers, the add-device row and the add-tag row, four extra
            // rows in all. With 2 devices and 1 tag: 0 header, 1-2 devices, 3 add device, 4
            // header, 5 tag, 6 add tag, for a count of 7.
            return devices.size() + 4 + tags.size();
        } else {
            // Otherwise there is one device header, plus a tag header only when tags exist; with 2
            // devices and no tags the count is 3.
            return devices.size() + 1 + (tags.isEmpty() ? 0 : tags.size() + 1);
        }
    }

    /**
     * View types are 0 device, 1 add device, 2 tag, 3 add tag and 4 header; onCreateViewHolder
     * builds a header for 4 or any other unlisted type.
     */
    @Override
    public int getItemViewType(int position) {
        if (devicesFirst) {
            if (position == 0) {
                return 4;
            }
            if (position <= devices.size()) {
                return 0;
            } else if (position == devices.size() + 1) {
                return 1;
            } else if (position == devices.size() + 2) {
                return 4;
            } else if (position == devices.size() + 3 + tags.size()) {
                // The add-tag row sits at the last position, n + 3 + t, and every position between
                // the second header and it is a tag.
                return 3;
            }
            return 2;
        } else {
            // Without tags only the header and the device rows exist, so anything past position 0
            // is a device.
            if (tags.isEmpty()) {
                if (position == 0) {
                    return 4;
                } else {
                    return 0;
                }
            }
            if (position == 0) {
                return 4;
            } else if (position <= devices.size()) {
                return 0;
            } else if (position == devices.size() + 1) {
                return 4;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            // The header at position 0 titles the device section, and any other header titles the
            // tag section.
            boolean firstHeader = position == 0;

            ((HeaderHolder) holder).bind(themeName,
                    firstHeader ? R.string.title_my_devices
                            : R.string.title_my_tags);
        } else if (holder instanceof TitleBlockHolder) {
            ((TitleBlockHolder) holder).bindTheme(themeName);
        } else if (holder instanceof TagAddHolder) {
            ((TagAddHolder) holder).bindTheme(themeName);
        } else if (holder instanceof DeviceItemHolder) {
            // Position 0 is the header, so device rows are offset by one.
            int devicePosition = position - 1;
            Device device = devices.get(devicePosition);
            ((DeviceItemHolder) holder).bind(device, devicePosition, themeName, devicesFirst);
        } else if (holder instanceof TagArrowViewHolder) {
            // Tags start after the first header, the devices, the second header and, in
            // devices-first mode, the add-device row; with 2 devices, position 5 in that mode
            // gives 5 - 4 - 1 = 0.
            int tagPosition = position - (2 + devices.size()) - (devicesFirst ? 1 : 0);
            Tag tag = tags.get(tagPosition);
            ((TagArrowViewHolder) holder).bind(tag, tagPosition, themeName, devicesFirst);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Add rows get fresh listeners here that call the ActionListener, while item rows share
        // the adapter-wide listeners.
        switch (viewType) {
            case 0: {
                itemView = inflater.inflate(R.layout.device_item, parent, false);
                return new DeviceItemHolder(itemView, deviceClickListener);
            }
            case 1: {
                itemView = inflater.inflate(R.layout.device_add_item, parent, false);
                return new TitleBlockHolder(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onAddDevice();
                        }
                    }
                });
            }
            case 2: {
                itemView = inflater.inflate(R.layout.tag_item, parent, false);
                return new TagArrowViewHolder(itemView, tagClickListener);
            }
            case 3: {
                itemView = inflater.inflate(R.layout.tag_add_item, parent, false);
                return new TagAddHolder(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onAddTag();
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
