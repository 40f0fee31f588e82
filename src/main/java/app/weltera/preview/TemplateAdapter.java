/*
 * Shows tile templates in a RecyclerView, followed by one trailing add row. Template rows report
 * clicks as template ids, and the add row reports an add request, both through the
 * TemplateListener. Swipe-dismiss and drag-move events from an item-touch helper also go to a
 * delegate. The delegate can veto moves and is told about dismissals; the local list and adapter
 * notifications follow its decisions.
 */
package app.weltera.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.touch.ItemTouchHelperAdapter;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    public interface TemplateListener {
        void onTemplateClick(int id);
        void onAddClick();
    }

    private final ArrayList<TileTemplate> templates = new ArrayList<>();
    private final ItemTouchHelperAdapter delegate;
    private final TemplateViewHolder.ItemClickListener itemListener = new TemplateViewHolder.ItemClickListener() {
        @Override
        public void onPositionClick(int position) {
            // Drops stale or invalid positions, such as -1 when the holder is no longer bound.
            if (position < 0 || position >= templates.size()) {
                return;
            }

            if (listener != null) {
                listener.onTemplateClick(templates.get(position).getId());
            }
        }
    };

    private TemplateListener listener;
    private String themeName;

    public TemplateAdapter(TemplateListener listener, ItemTouchHelperAdapter delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    /**
     * position may equal the current size, which appends just before the add row; a larger value
     * makes ArrayList throw IndexOutOfBoundsException.
     */
    public void insert(int position, TileTemplate template) {
        templates.add(position, template);
        notifyItemInserted(position);
    }

    public void clear() {
        templates.clear();
        notifyDataSetChanged();
    }

    public void setTemplates(List<TileTemplate> templates) {
        this.templates.clear();
        this.templates.addAll(templates);
        notifyDataSetChanged();
    }

    public void remove(TileTemplate template) {
        // indexOf and remove both use equals, so only the first equal template is removed; its
        // position is captured before removal for the notification.
        int position = templates.indexOf(template);
        if (position >= 0) {
            templates.remove(template);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Out-of-range positions are ignored, including the add row at index size. Otherwise the
        // item is removed and notified locally before the delegate gets the same position.
        if (position >= 0 && position < templates.size()) {
            templates.remove(position);
            notifyItemRemoved(position);
            delegate.onItemDismiss(position);
        }
    }

    @Override
    public boolean canDismiss() {
        return delegate.canDismiss();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only fromPosition is bounds-checked here; toPosition must also lie within the template
        // list for the swap below.
        if (fromPosition < 0 || fromPosition >= templates.size()) {
            return false;
        }

        // The delegate sees the move first and may veto it; only when it returns true are the list
        // and the RecyclerView updated. Swapping suits one drag step: moving 2 to 3 exchanges just
        // those two items.
        if (delegate.onItemMove(fromPosition, toPosition)) {
            Collections.swap(templates, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        return false;
    }

    public @Override int getItemCount() {
        // One extra row for the add item: three templates give four rows, with the add row at
        // position 3.
        return templates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the template count is the add row (type 1); every other position
        // is a template (type 0).
        if (templates.size() == position) {
            return 1;
        }

        return 0;
    }

    public @Override void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check leaves a template holder at the add-row position unbound.
        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
            if (position < templates.size()) {
                templateHolder.bind(templates.get(position), themeName);
            }
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTheme(themeName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int  viewType) {
       // Type 1 inflates the add layout and wires its click to onAddClick; listener is read at
       // click time.
       if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_add_item, parent, false);
            return new TitleViewHolder(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
       } else {
           // Every template holder shares itemListener, which turns the clicked position into a
           // template id.
           View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, parent, false);
           return new TemplateViewHolder(itemView, itemListener);
       }
    }


}
