package app.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts dragging a row, e.g. when its drag handle is touched.
 */
public interface ViewHolderBinder {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
