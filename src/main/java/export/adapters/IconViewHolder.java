/*
 * Shows one icon resource in an ImageView, tints its background with a widget colour, and filters
 * the icon black in dark mode or white otherwise.
 */
package export.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class IconViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;

    /**
     * These hold the colours last applied to this recycled view; MIN_VALUE makes the first bind
     * apply both filters, and later binds skip any unchanged one.
     */
    private int lastTint = Integer.MIN_VALUE;
    private int lastFilter = Integer.MIN_VALUE;

    IconViewHolder(View v) {
        super(v);
        this.icon = (ImageView) v;
    }

    public void bind(int iconResId, boolean darkMode, int widgetBgColor) {
        icon.setImageResource(iconResId);

        if (widgetBgColor != lastTint) {
            // mutate() keeps this tint on this view's background only, not on other views sharing
            // the drawable.
            icon.getBackground().mutate().setColorFilter(widgetBgColor, PorterDuff.Mode.SRC_IN);
            lastTint = widgetBgColor;
        }

        int filterColor = darkMode ? Color.BLACK : Color.WHITE;
        if (filterColor != lastFilter) {
            icon.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
            lastFilter = filterColor;
        }
    }

}
