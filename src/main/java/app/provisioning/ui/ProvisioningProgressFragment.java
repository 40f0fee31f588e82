/*
 * Shows a waiting screen for a transfer to the device, with an animated dot progress icon, the
 * device image and a message picked by a numeric state. The state comes from the arguments or from
 * saved state in onViewCreated, and the host can change it later through setState. applyTheme
 * styles the texts, sets and tints the device image, and builds and starts the progress drawable,
 * which onDestroyView stops. The back view forwards to the host activity.
 */
package app.provisioning.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.provisioning.widget.drawable.PointProgressDrawable;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.DeviceIcons;
import res.BoolResources;
import res.IdResources;
import res.IntegerResources;
import res.LayoutResources;
import res.StringResources;
import ui.ThemedFragment;
import app.util.DisplayUtils;

public class ProvisioningProgressFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;
    private ImageView icon;
    private ImageView progressIcon;
    private ImageView deviceIcon;
    private DeviceIcons.ProvisioningImage image;
    /**
     * Selects the message: 0, 1 and 2 map to three different transfer messages. It is saved in
     * onSaveInstanceState.
     */
    private int state = 0;
    private PointProgressDrawable progressDrawable;

    /**
     * Without a state key, getInt in onViewCreated returns 0, so the first transfer message is
     * shown.
     */
    public static ProvisioningProgressFragment newInstance(DeviceIcons.ProvisioningImage image) {
        ProvisioningProgressFragment fragment = new ProvisioningProgressFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProvisioningProgressFragment newInstance(DeviceIcons.ProvisioningImage image, int state) {
        ProvisioningProgressFragment fragment = new ProvisioningProgressFragment();

        Bundle args = new Bundle(2);
        args.putParcelable("image", image);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the back view uses this listener, so it does not check the view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ProvisioningHost) {
                ((ProvisioningHost) getActivity()).onBack();
            }
        }
    };

    /**
     * Returns early while the fragment has no view. The state is still stored by
     * setState, so it is saved.
     */
    private void showMessage(int state) {
        if (getView() == null || messageText == null) {
            return;
        }

        // Values other than 0, 1 and 2 match no case and leave the current message text unchanged.
        switch (state) {
            case 0: {
                messageText.setText(StringResources.message_prov_transfer);
                break;
            }
            case 1: {
                messageText.setText(StringResources.message_prov_transfer_wifi);
                break;
            }
            case 2: {
                messageText.setText(StringResources.message_prov_transfer_cloud);
                break;
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyTheme(View root, AppTheme theme) {
        super.applyTheme(root, theme);

        ProvisioningStyle style = theme.provisioning;
        ThemedTextView.applyStyle(titleText, theme, theme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyStyle(messageText, theme, theme.getTextStyle(style.getMessageTextStyle()));

        int color = theme.parseColor(style.getIconColor());
        icon.setColorFilter(color);
        // Reads image, which onViewCreated resolves before it calls the superclass.
        deviceIcon.setImageResource(DeviceIcons.getImageResource(image, root.getContext()));

        if (getResources().getBoolean(BoolResources.use_icon_tint)) {
            deviceIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        // A new progress drawable is built on every theme application, using the icon colour and a
        // duration from resources; onDestroyView stops the one held in this field.
        progressDrawable = new PointProgressDrawable(3,
                DisplayUtils.dpToPixels(4.0f, getContext()),
                color);
        progressDrawable.setDuration(getResources().getInteger(IntegerResources.provisioning_animation_duration));
        progressIcon.setImageDrawable(progressDrawable);
        progressDrawable.start();
    }

    /**
     * Can be called whether or not the view exists: the value is stored and saved in both cases,
     * and the text changes only when a view is present.
     */
    public void setState(int state) {
        this.state = state;
        showMessage(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.fr_prov_progress, container, false);
        titleText = root.findViewById(IdResources.title);
        messageText = root.findViewById(IdResources.message);
        icon = root.findViewById(IdResources.icon);
        progressIcon = root.findViewById(IdResources.pointProgress);
        deviceIcon = root.findViewById(IdResources.image);

        root.findViewById(IdResources.back).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDrawable != null) {
            progressDrawable.stop();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image", image);
        // Together with image, this lets onViewCreated rebuild the same screen after recreation.
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Saved state takes priority over the arguments; both bundles use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("image");
            state = savedInstanceState.getInt("state");
        }

        // Covers a missing image key and a null image passed to newInstance.
        if (image == null) {
            image = DeviceIcons.getDefaultImage();
        }

        super.onViewCreated(root, savedInstanceState);

        // Shows the message for the restored state after the superclass has run.
        showMessage(state);
    }

}
