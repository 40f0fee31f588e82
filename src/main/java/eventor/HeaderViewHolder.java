/*
 * Labels the header chip at the end of the split-pin list with the trigger-time string, using the
 * theme's highlight color. The text is set once here, because the adapter has no bind step for
 * this holder.
 */
package eventor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import app.eventor.EventorFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    HeaderViewHolder(View itemView) {
        super(itemView);
        final ThemedButton button = itemView.findViewById(R.id.tag);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        int highlightColor = appTheme.parseColor(appTheme.widgetSettings.eventor.highlightColor);

        CharSequence source = EventorFormatter.highlightSubstring(button.getResources().getString(R.string.eventor_trigger_time), "", highlightColor);
        button.setText(source);
    }
}
