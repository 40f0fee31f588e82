/*
 * Shows the step that asks the user to connect to the device's network. When manual connect is
 * supported, a second layout with a manual-connect button is used. Taps on the back view, the
 * manual-connect button or anywhere else on the root view go to the hosting activity. A tap on the
 * root asks the host to connect to the stored SSID, or to go to the next step when no SSID is
 * known. The SSID comes from saved state or the arguments.
 */
package app.provisioning.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import res.IdResources;
import res.LayoutResources;
import ui.ThemedFragment;

public class ProvisioningSsidFragment extends ThemedFragment {

    private ThemedTextView titleText, messageText;
    private IconView icon;
    private ThemedTextButton actionButton;
    private String ssid;

    /**
     * manualConnectSupport is read only from the arguments in onCreateView, to pick the layout; it
     * is not saved.
     */
    public static ProvisioningSsidFragment newInstance(String ssid, boolean manualConnectSupport) {
        ProvisioningSsidFragment fragment = new ProvisioningSsidFragment();

        Bundle args = new Bundle(2);
        args.putString("SSID", ssid);
        args.putBoolean("manualConnectSupport", manualConnectSupport);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any view without the back or manual-connect id, here the root, is treated as the main
     * action.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdResources.back) {
                if (getActivity() instanceof ProvisioningHost) {
                    ((ProvisioningHost) getActivity()).onBack();
                }
            } else if (id == IdResources.manualConnect) {
                if (getActivity() instanceof ProvisioningHost) {
                    ((ProvisioningHost) getActivity()).onManualConnect();
                }
            } else {
                // With no SSID from the arguments or saved state, the tap advances with onNext
                // instead of connecting.
                if (ssid != null) {
                    if (getActivity() instanceof ProvisioningHost) {
                        ((ProvisioningHost) getActivity()).onConnectToSsid(ssid);
                    }
                } else {
                    if (getActivity() instanceof ProvisioningHost) {
                        ((ProvisioningHost) getActivity()).onNext();
                    }
                }
            }
        }
    };

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyTheme(View root, AppTheme theme) {
        super.applyTheme(root, theme);
        ProvisioningStyle style = theme.provisioning;

        int color = theme.getPrimaryColor();
        icon.setTextColor(color);

        ThemedTextView.applyStyle(titleText, theme, theme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageText, theme, theme.getTextStyle(style.getMessageTextStyle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = this.getArguments();

        boolean manualConnect = false;
        if (args != null) {
            manualConnect = args.getBoolean("manualConnectSupport", false);
        }

        // The second layout is used only when manual connect is supported; with no arguments, the
        // first layout is used.
        int layoutId = LayoutResources.fr_prov_search;
        if (manualConnect) {
            layoutId = LayoutResources.fr_prov_search2;
        }
        View root = inflater.inflate(layoutId, container, false);
        titleText = root.findViewById(IdResources.title);

        messageText = root.findViewById(IdResources.message);
        icon = root.findViewById(IdResources.iconView);

        // The cast and null check allow for a layout that has no view with this id.
        actionButton = (ThemedTextButton) root.findViewById(IdResources.manualConnect);
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }

        // Makes the whole screen tappable as the main action.
        root.findViewById(IdResources.root).setOnClickListener(clickListener);
        root.findViewById(IdResources.back).setOnClickListener(clickListener);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the SSID is saved; the layout choice is read from the arguments again when the view
        // is recreated.
        outState.putString("SSID", ssid);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Saved state takes priority; without it, the arguments are used if there are any.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                savedInstanceState = arguments;
            }
        }

        if (savedInstanceState != null) {
            // The value may be null, in which case root taps call onNext.
            ssid = savedInstanceState.getString("SSID");
        }
    }
}
