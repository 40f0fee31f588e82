/*
 * Row view for one template. The item view must be a TitleRightIconBlock, which gets a fixed right
 * icon, the template's icon and name, and a theme when a name is given. Clicks report the holder's
 * current adapter position to an ItemClickListener. Drag selection scales the row up to 1.1 and
 * back to 1 over the platform's short animation time.
 */
package app.weltera.preview;

import androidx.core.view.ViewCompat;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.block.TitleRightIconBlock;

import app.touch.ItemTouchViewHolder;

final class TemplateViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, ItemTouchViewHolder {

    interface ItemClickListener {
        void onPositionClick(int position);
    }

    private final ItemClickListener listener;

    TemplateViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        // The cast throws ClassCastException unless the inflated root view is a
        // TitleRightIconBlock.
        TitleRightIconBlock titleView = (TitleRightIconBlock) itemView;
        titleView.setRightIcon(R.drawable.icn_chartsettings);

        itemView.setOnClickListener(this);
    }

    public void bind(TileTemplate template, String themeName) {
        TitleRightIconBlock titleView = (TitleRightIconBlock) itemView;

        //we don't have theme or have old one than update
        if (themeName != null && (titleView.getThemeName() == null || !TextUtils.equals(themeName, titleView.getThemeName()))) {
            // A null themeName skips this block, so the view keeps whatever theme it already has.
            AppTheme theme = ThemeManager.getInstance().getThemeOrDefault(themeName);
            titleView.applyTheme(theme);
        }

        titleView.setIcon(template.getIconName());

        String templateName = template.getName();
        // A null or empty name shows the hint string instead.
        titleView.setTitle(TextUtils.isEmpty(templateName) ? titleView.getContext().getString(R.string.hint_template) : templateName);
    }

    @Override
    public void onItemSelected() {
        // Both press and release use the platform's short animation duration. They differ only in
        // the values passed (1.1f versus 1f).
        int animTime = itemView.getResources().getInteger(android.R.integer.config_shortAnimTime);
        ViewCompat.animate(itemView)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(animTime)
                .start();
    }

    @Override
    public void onItemClear() {
        int animTime = itemView.getResources().getInteger(android.R.integer.config_shortAnimTime);
        ViewCompat.animate(itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(animTime)
                .start();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reads the position at click time rather than storing one at bind, so rows moved by
            // dragging still report where they are now; this is -1 if the holder is no longer in
            // the adapter.
            listener.onPositionClick(getAdapterPosition());
        }
    }

}
