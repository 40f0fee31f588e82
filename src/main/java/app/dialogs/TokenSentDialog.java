/*
 * Themed dialog that tells the user a token was sent and closes through its OK button.
 * onCreateView inflates the layout and keeps the title, info, icon and button views; onApplyStyle
 * then styles them from the theme's token-sent alert settings. The theme name and color passed to
 * newInstance are read back in onViewCreated and written again in onSaveInstanceState, so they
 * last across recreation.
 */
package app.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ThemedDialogFragment;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectSettings;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public final class TokenSentDialog extends ThemedDialogFragment {

    /**
     * Assigned in onCreateView; onApplyStyle uses them, so it needs the view to be created first.
     */
    private TextView titleView;
    private TextView infoView;
    private ImageView iconView;
    private ThemedButton okButton;

    /**
     * Filled from the arguments or saved state in onViewCreated; this class only saves and
     * restores them.
     */
    private String theme;
    private int color;

    public static TokenSentDialog newInstance(String theme, int color) {
        TokenSentDialog dialog = new TokenSentDialog();
        Bundle arguments = new Bundle(2);
        arguments.putString("theme", theme);
        arguments.putInt("color", color);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected void onApplyStyle(View root, AppTheme theme, ProjectStyle style) {
        super.onApplyStyle(root, theme, style);

        // The message text style supplies one color that is used for the info text, the title and
        // the icon tint.
        ProjectSettings.TokenSentAlertStyle tokenSentAlertStyle = theme.projectSettings.getTokenSentAlertStyle();

        TextStyle textStyle = theme.getTextStyle(tokenSentAlertStyle.getMessageTextStyle());
        // This local color shadows the color field; the field plays no part in styling.
        int color = theme.parseColor(textStyle.getColor());
        ThemedTextView.applyTextStyle(infoView, theme.getTextStyle(tokenSentAlertStyle.getInfoTextStyle()));
        // setTextColor runs after applyTextStyle, so the info text keeps the info style's other
        // attributes but ends up in the message style's color.
        infoView.setTextColor(color);

        ThemedTextView.applyTextStyle(titleView, textStyle);
        // SRC_ATOP tints only the icon's opaque pixels, leaving the transparent ones clear.
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_publish_sent, container, false);

        titleView = root.findViewById(R.id.title);
        infoView = root.findViewById(R.id.info);
        iconView = root.findViewById(R.id.icon);
        okButton = root.findViewById(R.id.action_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("theme", theme);
        out.putInt("color", color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over the arguments. Both use the "theme" and "color" keys.
        Bundle args = savedInstanceState == null
                ? getArguments()
                : savedInstanceState;

        if (args != null) {
            theme = args.getString("theme");
            color = args.getInt("color");
        }
    }
}
