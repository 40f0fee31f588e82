/*
 * Holds the footer row that MenuAdapter inflates for view type 3. It binds no data.
 */
package cc.zenbefen.widget.adapter.widgetstore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FooterHolder extends RecyclerView.ViewHolder {

    FooterHolder(View view) {
        super(view);
    }
}
