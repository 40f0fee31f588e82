/*
 * Shows a themed dialog telling the user that an auth token was sent, with an OK button and a
 * toggleable "don't show" option kept in the application preferences under the "tokenSent" key.
 * onCreateView inflates the layout, binds the views and reads the stored flag. applyTheme styles
 * the texts and icons from the theme and builds the info text with an inline settings icon; it
 * dereferences the views, so it needs them bound first. onViewCreated fills the title with the
 * account login. updateCheckmark draws the checkmark from the current flag and runs after theming,
 * after view creation and on every toggle.
 */
package app.dialogs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.dialogs.ThemedDialogFragment;

import cc.zenbefen.R;

import app.resources.ZenbefenApplication;
import app.util.DisplayUtils;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectSettings;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public final class TokenSentDialog2 extends ThemedDialogFragment {

    private ImageView iconView;

    private TextView titleView;
    private TextView infoView;

    private TextView dontShowButton;

    /**
     * Checkmark tint; it stays white until applyTheme copies the primary button background color
     * into it, so a checkmark drawn before theming is white.
     */
    private int tintColor = Color.WHITE;
    /**
     * Mirrors the stored "tokenSent" preference; true draws the selected checkmark, false the idle
     * one.
     */
    private boolean tokenSent = false;

    /**
     * Takes no arguments, because all state comes from the preferences and the theme.
     */
    public static TokenSentDialog2 newInstance() {
        TokenSentDialog2 dialog = new TokenSentDialog2();
        return dialog;
    }

    @Override
    protected void applyTheme(View view, AppTheme theme, ProjectStyle projectStyle) {
        super.applyTheme(view, theme, projectStyle);

        ProjectSettings.TokenSentAlertStyle tokenSentAlertStyle = theme.projectSettings.getTokenSentAlertStyle();

        tintColor = theme.parseColor(theme.widgetSettings.button.primaryButton.getBackgroundColor());

        TextStyle messageStyle = theme.getTextStyle(tokenSentAlertStyle.getMessageTextStyle());
        // The message text color also tints the info text, the header icon and the inline settings
        // icon, so they all match.
        int iconColor = theme.parseColor(messageStyle.getColor());

        ThemedTextView.setTextStyle(infoView, theme.getTextStyle(tokenSentAlertStyle.getInfoTextStyle()));
        infoView.setTextColor(iconColor);

        // The settings title is passed into the prompt with a leading space, which gives the image
        // span a character to replace; settingsIx is where the title starts in the formatted
        // prompt, e.g. a title starting at 12 puts the icon over index 11.
        String settingsString = getString(R.string.title_project_settings);
        String promt = getString(R.string.prompt_token_search, " " + settingsString);
        final int settingsIx = promt.indexOf(settingsString);

        SpannableStringBuilder builder = new SpannableStringBuilder(promt);
        // mutate() gives this drawable its own state, so the bounds and color filter set here do
        // not change other users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_navbar_settings).mutate();
        // The icon is a square whose side is the message text size converted to pixels, so it sits
        // level with the surrounding text.
        int size = DisplayUtils.toPixels(messageStyle.getSize(), getContext());
        drawable.setBounds(0, 0, size, size);
        drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        // the settings icon replaces the space in front of the settings title
        builder.setSpan(new ImageSpan(drawable), settingsIx - 1, settingsIx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(builder);

        ThemedTextView.setTextStyle(titleView, messageStyle);
        ThemedTextView.setTextStyle(dontShowButton, messageStyle);

        iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        // Redraws the checkmark now that tintColor holds the theme color.
        updateCheckmark(tokenSent);
    }

    /**
     * Picks the selected or idle drawable and tints it with SRC_IN, which keeps the drawable's
     * shape and replaces its colors, then places it at the start edge of the don't-show text.
     */
    private void updateCheckmark(boolean checked) {
        Drawable drawable;
        if (checked) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_checkmark_selected).mutate();
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_checkmark_idle).mutate();
        }
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        dontShowButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_token_sent, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        infoView = (TextView) view.findViewById(R.id.info);
        dontShowButton = (TextView) view.findViewById(R.id.action_dont_show);
        iconView = (ImageView) view.findViewById(R.id.icon);

        //restore the stored checkbox state
        final ZenbefenApplication app = ((ZenbefenApplication) getActivity().getApplication());
        tokenSent = app.getPreferences().getBoolean("tokenSent", false);

        ThemedButton okButton = (ThemedButton) view.findViewById(R.id.action_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each tap flips the flag, writes it asynchronously with apply() and redraws the
        // checkmark; the OK button only dismisses and writes nothing.
        dontShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenSent = !tokenSent;
                ((ZenbefenApplication) getActivity().getApplication()).getPreferences().edit().putBoolean("tokenSent", tokenSent).apply();
                updateCheckmark(tokenSent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ZenbefenApplication app = ((ZenbefenApplication) getActivity().getApplication());
        // The title is formatted with the login of the application's current account.
        titleView.setText(getString(R.string.prompt_auth_token_sent, app.getAccount().login));

        updateCheckmark(tokenSent);
    }
}
