/*
 * Builds the holder for the trailing add-app tile and tints its icon and the icon's background
 * with the default theme's primary color once, at creation, since the tile has no per-item data to
 * bind.
 */
package app.preview;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.ThemeManager;

/**
 * ViewHolder for Add App item
 */
class AppCreateHolder extends RecyclerView.ViewHolder {

    AppCreateHolder(View itemView) {
        super(itemView);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        int color = ThemeManager.getInstance().getDefaultTheme().getPrimaryColor();
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        iconView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
