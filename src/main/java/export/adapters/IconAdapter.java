/*
 * Feeds a RecyclerView one row per entry of ThemeIcons.ICON_RES_IDS, each drawn through
 * IconViewHolder.bind with the adapter's shared tint and dark-mode setting.
 */
package export.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;
import cc.zenbefen.activity.app.ThemeIcons;

public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

    private int tint;
    private boolean darkMode;

    @Override
    public void onBindViewHolder(IconViewHolder holder, int pos) {
        holder.bind(ThemeIcons.ICON_RES_IDS[pos], darkMode, tint);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.export_icon_item, parent, false);
        return new IconViewHolder(v);
    }

    /**
     * Both setters rebind every row, because tint and darkMode apply to all icons at once; until
     * they are set, tint is 0 and darkMode is false.
     */
    public void setTint(int tint) {
        this.tint = tint;
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ThemeIcons.ICON_RES_IDS.length;
    }
}
