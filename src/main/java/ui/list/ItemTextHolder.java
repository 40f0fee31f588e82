/*
 * Holds a row's TextView; the field stays null until the adapter assigns it after construction.
 */
package ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ItemTextHolder extends RecyclerView.ViewHolder {

    TextView textView;

    ItemTextHolder(View itemView) {
        super(itemView);
    }

}
