/*
 * Labels one split-pin chip. The constructor reads the theme's highlight color once. bind shows a
 * fixed string pair for the unassigned entry. For any other entry, it builds the label from
 * EventorFormatter's display name and pin name for that split pin, looked up against the board
 * pins passed in by the adapter.
 */
package eventor;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import app.eventor.EventorFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;

import java.util.List;

class PinViewHolder extends RecyclerView.ViewHolder {

    private final ThemedButton button;

    private final int highlightColor;

    PinViewHolder(View itemView) {
        super(itemView);
        this.button = itemView.findViewById(R.id.tag);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        this.highlightColor = appTheme.parseColor(appTheme.widgetSettings.eventor.highlightColor);
    }

    public void bind(SplitPinItem item, List<Pin> pins) {
        Resources resources = this.button.getResources();
        // A null pin is the leading unassigned entry that setSplitPins adds at position 0.
        if (item.splitPin == null) {
            button.setText(EventorFormatter.formatWithHighlight(resources,
                    R.string.eventor_elem_vpin,
                    resources.getString(R.string.eventor_elem_vpin_highlight),
                    this.highlightColor));
        } else {
            String pinName = EventorFormatter.getPinDisplayName(item.splitPin, pins);
            String pinSubName = EventorFormatter.getPinName(item.splitPin, pins);

            // The display name is the text shown, and the pin name is passed as the part to
            // highlight within it.
            CharSequence builder = EventorFormatter.highlightSubstring(pinName, pinSubName, this.highlightColor);
            button.setText(builder);
        }
    }
}
