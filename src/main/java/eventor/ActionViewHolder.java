/*
 * Renders one action chip as a themed button whose label is a localized string with a highlighted
 * part, drawn in the current theme's eventor highlight color. The constructor finds the button and
 * reads that color once. bind then picks a pair of string resources from the action's type and,
 * for set-pin actions, from its sub-type, and hands them to EventorFormatter.formatWithHighlight.
 */
package eventor;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import app.eventor.EventorFormatter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.themed.ThemedButton;

class ActionViewHolder extends RecyclerView.ViewHolder {

    private final ThemedButton button;
    /**
     * Parsed once per holder, so a theme change reaches only holders created after it.
     */
    private final int highlightColor;

    ActionViewHolder(View itemView) {
        super(itemView);
        // The adapter attaches the action click listener to this same view and tags it with the
        // item position.
        this.button = itemView.findViewById(R.id.tag);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        this.highlightColor = appTheme.parseColor(appTheme.widgetSettings.eventor.highlightColor);
    }

    public void bind(EventorAction eventorAction) {
        Resources resources = this.button.getResources();
        // Each case passes a full-label string id together with the resolved text of its highlight
        // string. The formatter receives the id, not the resolved full label.
        switch (eventorAction.actionType) {
            case NOTIFY:
                button.setText(EventorFormatter.formatWithHighlight(resources,
                        R.string.eventor_elem_notify,
                        resources.getString(R.string.eventor_elem_notify_highlight),
                        this.highlightColor));
                break;

            case TWIT:
                button.setText(EventorFormatter.formatWithHighlight(resources,
                        R.string.eventor_elem_twit,
                        resources.getString(R.string.eventor_elem_twit_highlight),
                        this.highlightColor));
                break;

            case SET_PROP:
                button.setText(EventorFormatter.formatWithHighlight(resources,
                        R.string.eventor_elem_setproperty,
                        resources.getString(R.string.eventor_elem_setproperty_highlight),
                        this.highlightColor));
                break;

            case MAIL:
                button.setText(EventorFormatter.formatWithHighlight(resources,
                        R.string.eventor_elem_mail,
                        resources.getString(R.string.eventor_elem_mail_highlight),
                        this.highlightColor));
                break;

            case SETPIN:
                // ON and OFF get their own turn-on and turn-off labels. Any other sub-type, such
                // as CUSTOM from the adapter's action list, falls through to the generic set-pin
                // label.
                if (eventorAction.setPinActionType == SetPin.SetPinActionType.ON) {
                    button.setText(EventorFormatter.formatWithHighlight(resources,
                            R.string.eventor_elem_turn_on,
                            resources.getString(R.string.eventor_elem_turn_on_highlight),
                            this.highlightColor));
                } else if (eventorAction.setPinActionType == SetPin.SetPinActionType.OFF) {
                    button.setText(EventorFormatter.formatWithHighlight(resources,
                            R.string.eventor_elem_turn_off,
                            resources.getString(R.string.eventor_elem_turn_off_highlight),
                            this.highlightColor));
                } else {
                    button.setText(EventorFormatter.formatWithHighlight(resources,
                            R.string.eventor_elem_setpin,
                            resources.getString(R.string.eventor_elem_setpin_highlight),
                            this.highlightColor));
                }
                break;
            // Any other action type leaves the button text untouched. On a recycled holder, that
            // means the previous item's label stays.
            default:
                break;
        }
    }
}
