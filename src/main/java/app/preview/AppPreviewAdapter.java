/*
 * Shows a list of App items followed by one extra create tile, and forwards taps to an
 * AppClickListener. Rows below apps.size() are app rows, and binding tags each row's item view
 * with the app id; the last row has view type 1 and no tag. One shared click listener uses that
 * tag to tell the two kinds of row apart and to find the App again by id. Each mutator changes
 * apps and then sends the matching notify call.
 */
package app.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for App Preview
 */

public class AppPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AppClickListener {
        void onAppClick(App app);

        void onCreateClick();
    }

    private final ArrayList<App> apps = new ArrayList<>();

    /**
     * A view tagged with a String id is an app row; any other tag, including none, is treated as
     * the create tile. A String id that matches no app does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;

            Object tag = v.getTag();
            if (tag instanceof String) {
                String id = (String) tag;

                for (App app : apps) {
                    if (TextUtils.equals(app.getId(), id)) {
                        listener.onAppClick(app);
                        return;
                    }
                }
            } else {
                listener.onCreateClick();
            }
        }
    };

    private AppClickListener listener;

    /**
     * After adding, the new app sits at index size-1, just before the create tile, so the tile
     * moves down one row.
     */
    public void addApp(App app) {
        apps.add(app);
        notifyItemInserted(apps.size() - 1);
    }

    /**
     * Clears all apps and notifies that the data set changed.
     */
    public void clearApps() {
        apps.clear();
        notifyDataSetChanged();
    }

    public boolean containsApp(App app) {
        return apps.contains(app);
    }

    public void setApps(List<App> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public ArrayList<App> getApps() {
        return new ArrayList<>(apps);
    }

    /**
     * The linear search leaves pos equal to apps.size() when no id matches, and the bounds check
     * then makes the call a no-op; only the first match is removed. Example: ids [a,b,c] and
     * removing b gives pos 1.
     */
    public void removeApp(String id) {
        int pos = 0;
        for (App app : apps) {
            if (TextUtils.equals(app.getId(), id)) {
                break;
            }
            pos++;
        }

        if (pos < apps.size()) {
            apps.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void setListener(AppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the first app with the same id in place and rebinds that row; an app whose id is
     * absent is ignored, not added.
     */
    public void updateApp(App app) {
        String id = app.getId();
        int pos = 0;
        for (App a : apps) {
            if (TextUtils.equals(a.getId(), id)) {
                break;
            }
            pos++;
        }

        if (pos < apps.size()) {
            apps.remove(pos);
            apps.add(pos, app);
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size() + 1; //we set + 1 with create button
    }

    /**
     * With 3 apps, positions 0 to 2 are type 0 and position 3, the create tile, is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position == apps.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The create tile at position apps.size() needs no binding, because its look is fixed when
        // its holder is built.
        if (position < apps.size()) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            App app = apps.get(position);
            holder.bind(app);
            holder.itemView.setTag(app.getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.apps_apppreview_create, parent, false);
            RecyclerView.ViewHolder holder = new AppCreateHolder(itemView);
            holder.itemView.setOnClickListener(clickListener);
            return holder;
        } else {
            itemView = inflater.inflate(R.layout.apps_apppreview_item, parent, false);
            RecyclerView.ViewHolder holder = new AppViewHolder(itemView);
            holder.itemView.setOnClickListener(clickListener);
            return holder;
        }
    }
}
