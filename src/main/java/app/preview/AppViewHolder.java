/*
 * Binds one App to a preview row. The name goes into the title, the app's icon key is resolved to
 * a drawable, the app color tints the icon background, and the theme picks a black or white glyph.
 * The holder remembers the last colors it applied, so a recycled row that is bound again with the
 * same colors skips resetting the filters.
 */
package app.preview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;
import cc.zenbefen.activity.app.ThemeIcons;

import com.zenbefen.android.model.App;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * ViewHolder for App item
 */
class AppViewHolder extends RecyclerView.ViewHolder {

    private final ImageView iconView;
    private final TextView titleView;

    /**
     * Integer.MIN_VALUE marks that no color has been applied yet, so the first bind sets both
     * filters for any other color value.
     */
    private int lastIconColor = Integer.MIN_VALUE;
    private int lastFilterColor = Integer.MIN_VALUE;

    AppViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.icon);
        titleView = (TextView) itemView.findViewById(R.id.title);

        AppTheme theme = ThemeManager.getInstance().getDefaultTheme();
        ThemedTextView.applyTextStyle(titleView, theme, theme.getTextStyle(theme.export.getAppNameSmallTextStyle()));
    }

    public void bind(App app) {
        titleView.setText(app.getName());
        iconView.setImageResource(ThemeIcons.getIconRes(app.getIcon()));

        int color = app.getColor();
        if (lastIconColor != color) {
            lastIconColor = color;
            iconView.getBackground().setColorFilter(lastIconColor, PorterDuff.Mode.SRC_IN);
        }
        // Apps with the "Zenbefen" theme get a black glyph, and all other apps get a white one.
        color = "Zenbefen".equals(app.getTheme()) ? Color.BLACK : Color.WHITE;
        if (color != lastFilterColor) {
            lastFilterColor = color;
            iconView.setColorFilter(lastFilterColor, PorterDuff.Mode.SRC_IN);
        }

    }
}
