/*
 * An options screen in the reset flow with a back button and a help button, both forwarded to a
 * ResetListener host. Back calls onBackRequested(null) and help calls onHelpRequested.
 * onViewCreated colours the background and icon from the theme, styles the title and message with
 * the reset title and message styles, and tints the help button from the title style.
 */
package app.reset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.OffsetImageButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.SimpleFragment;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

public class ResetOptionsFragment extends SimpleFragment {

    /**
     * Kept as a field so onViewCreated can tint the button that onCreateView found.
     */
    private OffsetImageButton actionButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(SecondaryResourceIds.resetOptionsLayout, container, false);

        v.findViewById(PrimaryResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null because this screen holds no email.
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).onBackRequested(null);
                }
            }
        });

        this.actionButton = (OffsetImageButton) v.findViewById(PrimaryResourceIds.helpButton);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).onHelpRequested();
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        ((ImageView) view.findViewById(PrimaryResourceIds.iconImage)).setColorFilter(appTheme.getPrimaryColor());

        // The title style is fetched here for the button tint; the title text below resolves the
        // same style again.
        TextStyle actionStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);
        ThemedTextView.applyTextStyle((TextView) view.findViewById(PrimaryResourceIds.titleText),
                                                          appTheme, appTheme.getTextStyle(appTheme.login.resetTitleTextStyle));
        ThemedTextView.applyTextStyle((TextView) view.findViewById(PrimaryResourceIds.messageText),
                                                          appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
        // The help button is tinted from the same title style as the title text.
        actionButton.setColorFilter(appTheme.parseColor(actionStyle));
    }

}
