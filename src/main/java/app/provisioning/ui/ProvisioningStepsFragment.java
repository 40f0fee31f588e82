/*
 * Shows provisioning progress as a list of up to three steps, with the device image and an
 * animated loader. The step number comes from saved state or the arguments in onViewCreated and is
 * applied through setState, which records it and calls showStep. showStep reveals the finished and
 * current steps, gives each a tinted marker and animates the level of the current step's marker.
 * applyTheme sets the step colour, styles the step texts, sets and tints the device image and
 * starts the loader. onDestroyView stops both animations.
 */
package app.provisioning.ui;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.resources.DeviceIcons;
import androidx.core.content.ContextCompat;
import res.BoolResources;
import res.DrawableResources;
import res.IdResources;
import res.LayoutResources;
import ui.ThemedFragment;

public class ProvisioningStepsFragment extends ThemedFragment {

    private ImageView progressIcon;
    private ImageView deviceIcon;
    private DeviceIcons.ProvisioningImage image;
    /**
     * 0 or any value other than 1 and 2 shows step 1 as current; 1 and 2 make step 2 and step 3
     * current.
     */
    private int state = 0;
    /**
     * Parsed from the theme in applyTheme; showStep uses it to tint every step marker.
     */
    private int stepColor;
    private ThemedTextView step1Text, step2Text, step3Text;
    private AnimationDrawable progressAnimation;
    /**
     * Kept so the next showStep or onDestroyView can cancel the running level animation.
     */
    private ObjectAnimator levelAnimator;

    public static ProvisioningStepsFragment newInstance(DeviceIcons.ProvisioningImage image) {
        ProvisioningStepsFragment fragment = new ProvisioningStepsFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProvisioningStepsFragment newInstance(DeviceIcons.ProvisioningImage image, int state) {
        ProvisioningStepsFragment fragment = new ProvisioningStepsFragment();

        Bundle args = new Bundle(2);
        args.putParcelable("image", image);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ProvisioningHost) {
                ((ProvisioningHost) getActivity()).onBack();
            }
        }
    };

    /**
     * Picks the current or the next step drawable, wraps it so the tint applies through
     * DrawableCompat, and returns null when the resource cannot be loaded.
     */
    private Drawable createStepDrawable(boolean current, int color) {
        Drawable d = ContextCompat.getDrawable(getContext(), current ? DrawableResources.steps_current : DrawableResources.steps_next);
        if (d != null) {
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTint(d, color);
        }
        return d;
    }

    /**
     * Example: for step 2, all three texts are visible, steps 1 and 2 get the non-current marker
     * and step 3 gets the current marker and the animation. For step 1, step 3 is hidden. Any
     * other value shows only step 1 as current.
     */
    private void showStep(int step) {
        TextView textView = null;
        switch (step) {
            case 1: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(false, stepColor), null, null, null);
                step2Text.setVisibility(View.VISIBLE);
                step2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(true, stepColor), null, null, null);
                step3Text.setVisibility(View.GONE);
                textView = step2Text;
                break;
            }
            case 2: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(false, stepColor), null, null, null);
                step2Text.setVisibility(View.VISIBLE);
                step2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(false, stepColor), null, null, null);
                step3Text.setVisibility(View.VISIBLE);
                step3Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(true, stepColor), null, null, null);
                textView = step3Text;
                break;
            }
            default: {
                step1Text.setVisibility(View.VISIBLE);
                step1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(createStepDrawable(true, stepColor), null, null, null);
                step2Text.setVisibility(View.GONE);
                step3Text.setVisibility(View.GONE);
                textView = step1Text;
            }
        }


        // Cancels the previous step's animation before a new one starts, so only one animator runs
        // at a time.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        // Animates the start drawable that was just set on the current step through the full
        // Drawable level range, 0 to 10000, every 2000 ms, and restarts from 0 forever.
        levelAnimator = ObjectAnimator.ofInt(textView.getCompoundDrawablesRelative()[0], "level", 0, 10000).setDuration(2000);
        levelAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        levelAnimator.setRepeatMode(ObjectAnimator.RESTART);
        levelAnimator.start();
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyTheme(View root, AppTheme theme) {
        super.applyTheme(root, theme);
        ProvisioningStyle style = theme.provisioning;
        TextStyle textStyle = theme.getTextStyle(style.getStepTextStyle());
        // Must be set before showStep runs, because showStep tints the markers with it.
        stepColor = theme.parseColor(style.getStepColor());
        ThemedTextView.applyStyle(step1Text, theme, textStyle);
        ThemedTextView.applyStyle(step2Text, theme, textStyle);
        ThemedTextView.applyStyle(step3Text, theme, textStyle);

        int color = theme.parseColor(style.getIconColor());
        deviceIcon.setImageResource(DeviceIcons.getImageResource(image, root.getContext()));
        if (getResources().getBoolean(BoolResources.use_icon_tint)) {
            deviceIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // The loader is cast to AnimationDrawable; it is tinted with the icon colour, started here
        // and stopped in onDestroyView.
        progressAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), DrawableResources.progress_loader);
        progressAnimation.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        progressIcon.setImageDrawable(progressAnimation);
        progressAnimation.start();
    }

    /**
     * Stores the step for saving and redraws it immediately; it needs the step views from
     * onCreateView.
     */
    public void setState(int state) {
        this.state = state;
        showStep(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.fr_prov_steps, container, false);
        step1Text = root.findViewById(IdResources.step1);
        step2Text = root.findViewById(IdResources.step2);
        step3Text = root.findViewById(IdResources.step3);
        progressIcon = root.findViewById(IdResources.progress);
        deviceIcon = root.findViewById(IdResources.deviceIcon);

        root.findViewById(IdResources.back).setOnClickListener(clickListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loader and cancels the level animator; clearing the field keeps a later
        // showStep from cancelling an animator that belongs to the old view.
        if (progressAnimation != null) {
            progressAnimation.stop();
        }
        if (levelAnimator != null) {
            levelAnimator.cancel();
            levelAnimator = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image", image);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("image");
            // Defaults to step 0 when the bundle has no state.
            state = savedInstanceState.getInt("state", 0);
        }
        if (image == null) {
            image = DeviceIcons.getDefaultImage();
        }

        super.onViewCreated(root, savedInstanceState);

        // Runs after the superclass, so the step views are filled last.
        setState(state);
    }

}
