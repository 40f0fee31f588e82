/*
 * A confirmation screen shown after a reset email is sent. It keeps the address passed to
 * newInstance, and when the back button is pressed it hands that address to onBackRequested on the
 * hosting activity, if the activity implements ResetListener. onViewCreated paints the themed
 * background, tints the icon with the primary colour and styles the title with the reset message
 * text style.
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
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.SimpleFragment;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

public class ResetEmailSentFragment extends SimpleFragment {

    private String email;

    public static ResetEmailSentFragment newInstance(String email) {
        ResetEmailSentFragment f = new ResetEmailSentFragment();
        final Bundle args = new Bundle();
        args.putString("email", email);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(SecondaryResourceIds.resetEmailSentLayout, container, false);

        // Read in onCreateView, before the button's listener exists, so the email is set by the
        // time a click can happen. It stays null without arguments.
        Bundle args = getArguments();
        if (args != null) {
            this.email = args.getString("email");
        }

        v.findViewById(PrimaryResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host that does not implement ResetListener makes the back button do nothing.
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).onBackRequested(email);
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        // Body background colour from the current theme, the same as the other reset screens.
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        ((ImageView) view.findViewById(PrimaryResourceIds.iconImage)).setColorFilter(appTheme.getPrimaryColor());

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle((TextView) view.findViewById(PrimaryResourceIds.titleText), appTheme, textStyle);
    }

}
