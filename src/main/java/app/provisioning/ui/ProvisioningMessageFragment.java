/*
 * Shows a provisioning result screen with a title, a message, a device image and optional
 * manual-connect and retry actions, and forwards those two taps to the hosting activity.
 * newInstance packs the title, message, image and manual flag into the arguments. onCreateView
 * looks up the views, onViewCreated fills them from saved state or else from the arguments, and
 * applyTheme colours and styles them. onSaveInstanceState writes the same four keys back, so both
 * bundles are read the same way.
 */
package app.provisioning.ui;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.DeviceIcons;
import res.BoolResources;
import res.IdResources;
import res.LayoutResources;
import ui.ThemedFragment;
import app.util.DisplayUtils;

public class ProvisioningMessageFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;
    private ImageView icon, errorIcon;
    private ImageView deviceImage;
    /**
     * Device image key; it comes from the bundle in onViewCreated and falls back to DeviceIcons'
     * default when absent, so it is non-null once the view is created.
     */
    private DeviceIcons.ProvisioningImage image;
    /**
     * When false, onViewCreated hides the manual-connect container; it is saved so the choice
     * survives recreation.
     */
    private boolean manual = false;
    private View manualContainer;

    public static ProvisioningMessageFragment newInstance(String title,
                                                          String message,
                                                          DeviceIcons.ProvisioningImage image,
                                                          boolean manual) {
        ProvisioningMessageFragment fragment = new ProvisioningMessageFragment();

        // These keys match the ones onSaveInstanceState writes, so onViewCreated can read either
        // bundle with the same code.
        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("manual", manual);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by the manual-connect container and the retry view and dispatched by view id; if the
     * activity does not implement ProvisioningHost, the tap does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdResources.manualConnect) {
                if (getActivity() instanceof ProvisioningHost) {
                    ((ProvisioningHost) getActivity()).onManualConnect();
                }
            } else if (id == IdResources.retry) {
                if (getActivity() instanceof ProvisioningHost) {
                    ((ProvisioningHost) getActivity()).onRetry();
                }
            }
        }
    };

    /**
     * Builds the background for the manual-connect container from the primary button's colour and
     * the theme's button corner radius. Both states use that colour with low alpha: 50 of 255
     * normally and 25 when pressed or focused. StateListDrawable uses the first entry whose states
     * match, so the wildcard entry must stay last or it would hide the pressed and focused
     * entries.
     */
    private StateListDrawable createButtonBackground(AppTheme theme) {
        GradientDrawable drawable = new GradientDrawable();
        // The theme gives the radius in dp; GradientDrawable needs pixels.
        float cornerRadius = DisplayUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), getContext());
        drawable.setCornerRadius(cornerRadius);
        int color = theme.parseColor(theme.widgetSettings.button.primaryButton.getBackgroundColor());
        drawable.setColor(color);
        drawable.setAlpha(50);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(cornerRadius);
        pressedDrawable.setColor(color);
        pressedDrawable.setAlpha(25);

        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        list.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        list.addState(StateSet.WILD_CARD, drawable);
        return list;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyTheme(View root, AppTheme theme) {
        super.applyTheme(root, theme);
        ProvisioningStyle style = theme.provisioning;

        int color = theme.parseColor(style.getIconColor());
        icon.setColorFilter(color);
        errorIcon.setColorFilter(theme.parseColor(theme.provisioning.getErrorColor()));

        // The device image is tinted with the icon colour only when this boolean resource is set;
        // otherwise it keeps its own colours.
        if (getResources().getBoolean(BoolResources.use_icon_tint)) {
            deviceImage.setColorFilter(color);
        }

        ThemedTextView.applyStyle(titleText, theme, theme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageText, theme, theme.getTextStyle(style.getMessageTextStyle()));

        // From here on, color is the primary colour and no longer the icon colour; it is used for
        // the manual-connect text and icon.
        color = theme.getPrimaryColor();
        // The message view inside manualContainer is styled and coloured with the primary colour.
        ThemedTextView manualText = manualContainer.findViewById(IdResources.message);
        ThemedTextView.applyStyle(manualText, theme, theme.getTextStyle(style.getMessageTextStyle()));
        manualText.setTextColor(color);
        ((IconView) manualContainer.findViewById(IdResources.iconView)).setTextColor(color);
        // A new state drawable is built each time the theme is applied, so the background always
        // matches the current theme.
        manualContainer.setBackground(createButtonBackground(theme));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here; applyTheme and onViewCreated dereference these
        // fields, so they must run after this method.
        View root = inflater.inflate(LayoutResources.fr_prov_message, container, false);
        titleText = root.findViewById(IdResources.title);
        messageText = root.findViewById(IdResources.message);
        icon = root.findViewById(IdResources.icon);
        errorIcon = root.findViewById(IdResources.icon2);

        deviceImage = root.findViewById(IdResources.image);

        manualContainer = root.findViewById(IdResources.manualConnect);
        manualContainer.setOnClickListener(clickListener);
        root.findViewById(IdResources.retry).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the text that is shown rather than the original arguments, so a recreated fragment
        // shows the same screen.
        outState.putString("title", titleText.getText().toString());
        outState.putString("message", messageText.getText().toString());
        outState.putParcelable("image", image);
        outState.putBoolean("manual", manual);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Saved state takes priority over the arguments; both bundles use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            titleText.setText(savedInstanceState.getString("title"));

            messageText.setText(savedInstanceState.getString("message"));
            // The message size is fixed here and is only applied when a bundle is present.
            DisplayUtils.setTextSize(messageText, 15);

            image = savedInstanceState.getParcelable("image");
            manual = savedInstanceState.getBoolean("manual");
        }
        // Covers a missing image key and a null image passed to newInstance.
        if (image == null) {
            image = DeviceIcons.getDefaultImage();
        }

        deviceImage.setImageResource(DeviceIcons.getImageResource(image, root.getContext()));

        // This only hides the container; when manual is true, it keeps whatever visibility the
        // layout declares.
        if (!manual) {
            manualContainer.setVisibility(View.GONE);
        }
        // The superclass runs only after the views are filled and the manual container is hidden.
        super.onViewCreated(root, savedInstanceState);
    }

}
