/*
 * Backs a RecyclerView list of image URI strings held in one array and binds each row through
 * ImageViewHolder. Callers fill it with setUris, addUri and setUriAt, and the
 * ItemTouchHelperAdapter callbacks let the user reorder and swipe away rows. Each change to the
 * array is paired with a RecyclerView notify call. Touches and clicks on a row go to the
 * ItemListener given at construction, which starts drags, handles drag-handle clicks and is told
 * about dismissed positions.
 */
package app.images;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.squareup.picasso.Picasso;

import app.arrays.StringArrays;
import app.touch.ItemTouchHelperAdapter;
import app.touch.ViewHolderBinder;

public class ImageListAdapter extends RecyclerView.Adapter<ImageViewHolder> implements ItemTouchHelperAdapter {

    private final ItemListener listener;

    private String[] uris = new String[0];

    public interface RemoveListener {
        void onItemRemoved(int position);
    }

    public interface ItemListener extends ViewHolderBinder, RemoveListener {
        void onDragHandleClick(int position);
    }

    public ImageListAdapter(ItemListener listener) {
        this.listener = listener;
    }

    public void addUri(String url) {
        uris = StringArrays.append(uris, url);
        // Only the new last slot is announced: with 3 URIs the new one lands at index 3 and
        // notifyItemInserted(3) follows.
        notifyItemInserted(uris.length - 1);
    }

    public void setUris(String... uris) {
        this.uris = StringArrays.copyOf(uris);
        notifyDataSetChanged();
    }

    public String[] getUris() {
        return uris;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(uris[position], position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_item, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(v);
        // Themed once here rather than in bind, because a holder is reused for many rows.
        holder.applyTheme();

        holder.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // onStartDrag comes from the ViewHolderBinder side of ItemListener and fires
                    // on touch down, without waiting for a long press.
                    if (getItemCount() > 1) { // dragging only makes sense with more than one item
                        listener.onStartDrag(holder);
                    }
                }
                // Returning false leaves the event unconsumed, so the image's normal touch
                // handling still runs.
                return false;
            }
        });

        holder.dragHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder moves between rows. It can
                // be NO_POSITION (-1) while a layout is pending.
                listener.onDragHandleClick(holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending load so a recycled image view never later receives its old row's
        // picture.
        Picasso.get().cancelRequest(holder.image);
    }

    public void removeAt(int position) {
        if (position >= 0 && position < uris.length) {
            uris = StringArrays.remove(uris, position);
            // A full refresh, so the rows after the removed one, which shift down, redraw their
            // index labels.
            notifyDataSetChanged();
        }
    }

    public void setUriAt(int position, String uri) {
        if (position >= 0 && position < uris.length) {
            uris[position] = uri;
            notifyItemChanged(position);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        if (position < 0 || position >= uris.length) {
            return;
        }

        // The listener runs after the removal notice but before uris shrinks, so it still sees the
        // dismissed entry at that position.
        notifyItemRemoved(position);
        listener.onItemRemoved(position);
        uris = StringArrays.remove(uris, position);
        // c counts the rows after the removed one whose index labels change. With 5 URIs and
        // position 1, 4 remain and c = 3. Dismissing the last row gives c = 0, and no range update
        // is sent.
        int c = uris.length - position;
        if (c > 0) {
            notifyItemRangeChanged(position, c);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both positions must index into uris; the two entries are swapped, not shifted.
        String from = uris[fromPosition];
        String to = uris[toPosition];
        uris[toPosition] = from;
        uris[fromPosition] = to;

        notifyItemMoved(fromPosition, toPosition);
        // Rebinds both rows so their index labels match their new positions.
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return uris.length;
    }

    @Override
    public boolean isItemMoveEnabled() {
        return true;
    }

}
