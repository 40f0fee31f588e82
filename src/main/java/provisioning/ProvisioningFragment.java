/*
 * Shows a themed dialog with a toolbar, a title, a message and a Wi-Fi button. onCreateView
 * inflates the layout, wires one shared click listener to the toolbar, its navigation icon and the
 * Wi-Fi button, and keeps the title and message views. applyTextStyles then styles those two views
 * from the theme's provisioning style. onViewCreated replaces the message text when Wi-Fi is
 * connected. A Wi-Fi button click opens the system Wi-Fi settings, and any other click goes to the
 * host activity if it implements ProvisioningActionListener.
 */
package provisioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.provisioning.utils.ProvisioningUtils;
import com.zenbefen.android.provisioning.utils.WifiStatusChecker;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import res.IdResources;
import res.LayoutResources;
import res.StringResources;

import ui.dialogs.ThemedDialogFragment;

public class ProvisioningFragment extends ThemedDialogFragment {

    /**
     * Assigned in onCreateView. Both views are styled in applyTextStyles, and the message may get
     * new text in onViewCreated.
     */
    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * One listener serves all three click sources, so it tells them apart by view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the Wi-Fi button has this id; clicks on the toolbar and on the navigation icon
            // fall through to the else branch.
            if (v.getId() == IdResources.wifiButtonId) {
                // Started from the clicked view's context, so the dialog itself stays open.
                v.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                // instanceof is false for a null activity, so a click after the fragment is
                // detached is ignored.
                if (getActivity() instanceof ProvisioningActionListener) {
                    ((ProvisioningActionListener) getActivity()).onAction();
                }
            }
        }
    };

    @Override
    protected void applyTextStyles(@NonNull View v, @NonNull AppTheme theme) {
        super.applyTextStyles(v, theme);

        // The title and message take separate text style names from the same provisioning style
        // and resolve them through the theme.
        ProvisioningStyle style = theme.provisioning;
        TextStyle textStyle = theme.getTextStyle(style.getTitleTextStyle());
        ThemedTextView.applyTextStyle(titleView, theme, textStyle);

        textStyle = theme.getTextStyle(style.getMessageTextStyle());
        ThemedTextView.applyTextStyle(messageView, theme, textStyle);
    }

    @Override
    protected void applyBackground(@NonNull View view, @NonNull AppTheme theme) {
        Context context = requireContext();
        ProvisioningStyle style = theme.provisioning;
        // Fills the root view with a rounded shape in the theme's provisioning background color,
        // which replaces whatever background the view had.
        view.setBackground(ThemeUtils.createRoundedBackground(context, style.getBackgroundColor(theme)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title style plus the theme manager's dialog style. It is set in onCreate because
        // setStyle has no effect once the dialog has been created.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getInstance().getDialogStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(LayoutResources.provisioningFragmentLayout, container, false);

        // The cast assumes the layout's toolbar id refers to a ThemedToolbar; any other view type
        // throws ClassCastException.
        ThemedToolbar toolbar = (ThemedToolbar) v.findViewById(IdResources.toolbarId);
        toolbar.setOnClickListener(clickListener);
        toolbar.setNavigationOnClickListener(clickListener);
        toolbar.setupNavigationIcon();

        v.findViewById(IdResources.wifiButtonId).setOnClickListener(clickListener);

        titleView = v.findViewById(IdResources.titleId);
        messageView = v.findViewById(IdResources.messageId);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The checker is created and released within this call, so no Wi-Fi state is kept between
        // views.
        WifiStatusChecker wifiStatusChecker = new WifiStatusChecker(ProvisioningUtils.getContext(this));
        if (wifiStatusChecker.isWifiConnected()) {
            // The text changes only when Wi-Fi is connected; otherwise the layout's own message
            // stays.
            messageView.setText(StringResources.wifiMessage);
        }
        wifiStatusChecker.release();
    }

    @Override
    protected boolean isThemeEnabled() {
        return true;
    }

}
