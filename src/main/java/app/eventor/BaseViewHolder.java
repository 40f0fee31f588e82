package app.eventor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the rule editor. The last row is marked activated, so its background can show that
 * new elements are added after it.
 */
abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }

    void setLastItem(boolean lastItem) {
        itemView.setActivated(lastItem);
    }
}
