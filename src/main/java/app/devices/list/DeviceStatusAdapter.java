/*
 * Shows a list of devices with their online or offline status and updates it with minimal change
 * notifications. The first load into an empty list refreshes everything. Later loads compare old
 * against new through a reused ListDiffer and send only the differences.
 */
package app.devices.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import app.util.ListDiffer;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Device> devices = new ArrayList<>();
    /**
     * One differ serves every update; setLists hands it the pair to compare each time.
     */
    private final ListDiffer DEFAULT_COMPARATOR = new ListDiffer();

    private String themeName;

    public void setDevices(List<Device> devices) {
        // An empty current list has nothing to diff against, so a full refresh is used.
        if (this.devices.isEmpty()) {
            this.devices.addAll(devices);
            notifyDataSetChanged();
        } else {
            DEFAULT_COMPARATOR.setLists(this.devices, devices);
            // The diff must be calculated before this.devices is cleared, because the old contents
            // are one side of the comparison.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(DEFAULT_COMPARATOR);
            this.devices.clear();
            this.devices.addAll(devices);
            // Dispatched after the list holds the new data, so the rebinds these updates trigger
            // read the new items.
            diffResult.dispatchUpdatesTo(this);
        }
    }

    public void setThemeName(String newTheme) {
        this.themeName = newTheme;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((DeviceStatusHolder) holder).bind(devices.get(position), themeName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_status_item, parent, false);
        return new DeviceStatusHolder(view);
    }

}
