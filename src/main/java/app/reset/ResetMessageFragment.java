/*
 * Shows a single message, given as a string resource id, with a dismiss button that calls
 * onMessageDismissed on a ResetListener host. newInstance stores the id under "message".
 * onViewCreated applies theme colours and the reset message text style, then sets the text only if
 * that key is present; otherwise the layout's own text remains.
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
import app.resources.ResourceIds;
import app.resources.SecondaryResourceIds;

public class ResetMessageFragment extends SimpleFragment {

    /**
     * message must be a string resource id, because it is later passed to TextView.setText(int).
     */
    public static ResetMessageFragment newInstance(int message) {
        ResetMessageFragment f = new ResetMessageFragment();
        Bundle b = new Bundle();
        b.putInt("message", message);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(SecondaryResourceIds.resetMessageLayout, container, false);

        v.findViewById(PrimaryResourceIds.dismissButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host that does not implement ResetListener makes the dismiss button do
                // nothing.
                if (getActivity() instanceof ResetListener) {
                    ((ResetListener) getActivity()).onMessageDismissed();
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

        TextView messageText = (TextView) view.findViewById(PrimaryResourceIds.messageText);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(messageText, appTheme, textStyle);

        Bundle args = getArguments();
        if (args != null && args.containsKey("message")) {
            // The key was checked just above, so the genericError default applies only if the
            // stored value is not an int.
            int message = args.getInt("message", ResourceIds.genericError);
            messageText.setText(message);
        }
    }

}
