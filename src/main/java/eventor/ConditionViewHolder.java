/*
 * Shows one comparison condition as a themed button. The label comes from
 * EventorFormatter.formatConditionType, drawn with the theme's highlight color, which is read once
 * in the constructor.
 */
package eventor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;
import app.eventor.EventorFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;

class ConditionViewHolder extends RecyclerView.ViewHolder {

    private final ThemedButton button;
    private final int highlightColor;

    ConditionViewHolder(View itemView) {
        super(itemView);
        this.button = itemView.findViewById(R.id.tag);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        this.highlightColor = appTheme.parseColor(appTheme.widgetSettings.eventor.highlightColor);
    }

    /**
     * The parameter is a ConditionType taken from the adapter's conditions list, despite its name.
     */
    public void bind(ConditionType eventorAction) {
        this.button.setText(EventorFormatter.formatConditionType(
                this.button.getResources(), eventorAction, "_", highlightColor));
    }
}
