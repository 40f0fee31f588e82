/*
 * Holds the button of one item row and sets its label and selected state on bind; the adapter also
 * tags that button with the item index for its click listener.
 */
package com.zenbefen.android.widget.themed.selector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.widget.themed.SelectableOffsetButton;

import app.resources.PrimaryResourceIds;

class ItemViewHolder extends RecyclerView.ViewHolder {

    final SelectableOffsetButton button;

    ItemViewHolder(View itemView) {
        super(itemView);
        button = (SelectableOffsetButton) itemView.findViewById(PrimaryResourceIds.selectorButton);
    }

    public void bindItem(String label, boolean selected) {
        button.setText(label);
        button.setSelected(selected);
    }

}
