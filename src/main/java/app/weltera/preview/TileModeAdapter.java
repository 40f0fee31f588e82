/*
 * Shows a fixed list of three tile modes, each shown with the current app theme's name, and
 * reports the tapped mode to an optional listener. Binding stores the mode in the row view's tag,
 * and the click handler set at creation reads that tag. A recycled view therefore always reports
 * the mode it currently shows.
 */
package app.weltera.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.themes.ThemeManager;

public class TileModeAdapter extends RecyclerView.Adapter<TileTemplateViewHolder> {

    public interface TileModeListener {
        void onModeSelected(TileMode tileMode);
    }

    private TileMode[] modes = new TileMode[] {
            TileMode.PAGE, TileMode.BUTTON, TileMode.DIMMER
    };

    private TileModeListener listener;

    public void setListener(TileModeListener listener) {
        this.listener = listener;
    }

    public @Override void onBindViewHolder(TileTemplateViewHolder holder, int i) {
        holder.showTemplate(modes[i], ThemeManager.getInstance().getCurrentAppTheme().getName());
        holder.itemView.setTag(modes[i]);
    }

    @Override
    public TileTemplateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weltera_tilemode, viewGroup, false);
        // The listener is looked up at click time, so setListener also works after views exist;
        // with none set, taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TileMode tileMode = (TileMode) v.getTag();
                if (listener != null) {
                    listener.onModeSelected(tileMode);
                }
            }
        });
        return new TileTemplateViewHolder(itemView);
    }

    public @Override int getItemCount() {
        return modes.length;
    }
}
