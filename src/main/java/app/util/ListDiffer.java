package app.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.zenbefen.android.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the old and new device lists of a status list: the same id is the same row, and a
 * row changes when the name, the status or the connect/disconnect time changed.
 */
public final class ListDiffer extends DiffUtil.Callback {

    private List<Device> oldList = new ArrayList<>();
    private List<Device> newList = new ArrayList<>();

    /** Copies both lists, so the caller may change its own list right after. */
    public void setLists(List<Device> oldDevices, List<Device> newDevices) {
        oldList = new ArrayList<>(oldDevices);
        newList = new ArrayList<>(newDevices);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Device a = oldList.get(oldItemPosition);
        Device b = newList.get(newItemPosition);
        return TextUtils.equals(a.getName(), b.getName()) && a.getStatus() == b.getStatus()
                && a.getConnectTime() == b.getConnectTime() && a.getDisconnectTime() == b.getDisconnectTime();
    }
}
