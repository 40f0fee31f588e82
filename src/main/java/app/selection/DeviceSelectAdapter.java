/*
 * Feeds a RecyclerView with a fixed title row, a separator row and one row per device, taken from
 * three parallel lists that setDevices fills. The title row and the device rows share one click
 * listener. A device row carries its device id as its view tag, which becomes onDeviceClick, while
 * an untagged TitleBlock of type 2 raises onAddClick. Row types depend on position alone, so both
 * header rows exist even when there are no devices.
 */
package app.selection;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.widget.block.TitleBlock;

import java.util.ArrayList;

import app.resources.LayoutIds;
import app.resources.StringIds;

public class DeviceSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * titles, icons and ids are parallel lists, so index i in each describes the same device.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> icons = new ArrayList<>();
    private final ArrayList<Integer> ids = new ArrayList<>();
    //----------Listeners------

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TitleBlock) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int id = ((Integer) tag);
                    if (listener != null) {
                        listener.onDeviceClick(id);
                    }
                } else if (((TitleBlock) v).getType() == 2) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            }
        }
    };
    private DeviceSelectListener listener;

    public DeviceSelectAdapter(DeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * All three lists are replaced in one pass, and defaultTitle stands in for a null or empty
     * device name. No change notification is sent here.
     */
    public void setDevices(ArrayList<Device> devices, String defaultTitle) {
        int size = devices.size();

        titles.clear();
        titles.ensureCapacity(size);

        icons.clear();
        icons.ensureCapacity(size);

        ids.clear();
        ids.ensureCapacity(size);

        String title;
        for (Device device : devices) {
            title = device.getName();
            if (TextUtils.isEmpty(title)) {
                title = defaultTitle;
            }
            ids.add(device.getId());
            titles.add(title);
            icons.add(device.getIconName());
        }
    }

    @Override
    public int getItemCount() {
        // There are two header rows plus one per device, so three devices give five rows and an
        // empty list still gives two.
        return titles.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleArrowViewHolder) {
            // the first two rows are the title and the separator
            int localPos = position - 2;
            TitleArrowViewHolder viewHolder = ((TitleArrowViewHolder) holder);
            viewHolder.bind(titles.get(localPos), icons.get(localPos));
            // The device id, not the position, is stored as the tag, so a click goes straight to
            // onDeviceClick with that id.
            viewHolder.itemView.setTag(ids.get(localPos));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            View view = inflater.inflate(LayoutIds.titleBlockItem, parent, false);

            TitleViewHolder result = new TitleViewHolder(view,
                    StringIds.deviceAdapterTitle);
            // The title row shares the item listener so that a tap on it can reach the onAddClick
            // branch.
            result.itemView.setOnClickListener(itemClickListener);
            return result;
        } else if (viewType == 1) {
            View view = inflater.inflate(LayoutIds.separatorLabelItem, parent, false);

            return new SeparatorViewHolder(view,
                    StringIds.deviceAdapterSeparatorLabel);
        } else {
            View view = inflater.inflate(LayoutIds.titleArrowBlockItem, parent, false);

            TitleArrowViewHolder result = new TitleArrowViewHolder(view);
            result.itemView.setOnClickListener(itemClickListener);
            return result;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;  //TitleBlock
        } else if (position == 1) {
            return 1; //separator
        } else {
            return 2; //Titled Arrow
        }
    }

    public interface DeviceSelectListener {

        void onDeviceClick(int deviceId);

        void onAddClick();

    }

}
