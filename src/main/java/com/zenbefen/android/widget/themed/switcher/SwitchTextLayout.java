/*
 * Settings row that joins a SwitchButton with left and right prompt texts. initLayout inflates
 * switcher_text into this view, injects the three fields from it, sets padding and registers an
 * OnSwitchCheckedListener built with this layout on the button. The Checkable methods all delegate
 * to the button, and applyTheme styles both prompts with the theme's settings label style.
 */
package com.zenbefen.android.widget.themed.switcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class SwitchTextLayout extends RelativeLayout implements Checkable, ThemeAware {

    @InjectView(R.id.switch_button)
    SwitchButton switchButton;
    @InjectView(R.id.switch_prompt_left)
    TextView switchPromptLeft;
    @InjectView(R.id.switch_prompt_right)
    TextView switchPromptRight;

    /**
     * Only stored here; no method of this class calls it.
     */
    SwitchButton.SwitchCheckedListener checkedChangeListener;

    public SwitchTextLayout(Context context) {
        super(context);
        initLayout();
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SwitchTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    protected void initLayout() {
        View.inflate(getContext(), R.layout.switcher_text, this);
        // Injection must follow inflation, since it looks the fields up among the inflated
        // children.
        ButterKnife.inject(this);

        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.margin_widget_settings_horizontal);
        int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.margin_widget_settings_vertical);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        // Each construction registers one listener with the button.
        switchButton.setOnCheckedChangeListener(new OnSwitchCheckedListener(this));
    }

    @Override
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // Goes through the button, whose setChecked notifies its listener even when the state is
        // unchanged.
        switchButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(SwitchButton.SwitchCheckedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * The prompts take the label style of the theme's settings body.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        // A null theme leaves the prompts' current style in place.
        if (appTheme != null) {
            ThemedTextView.applyTextStyle(switchPromptLeft, appTheme, appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
            ThemedTextView.applyTextStyle(switchPromptRight, appTheme, appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
        }
    }

    public void applyAppTheme(AppTheme appTheme) {
        applyTheme(appTheme);
    }

    public void setPromptLeft(int resId) {
        switchPromptLeft.setText(resId);
    }

    public void setPromptRight(int resId) {
        switchPromptRight.setText(resId);
    }

    @Override
    public void toggle() {
        // The button's toggle notifies no listener, so toggling through this layout reports
        // nothing.
        switchButton.toggle();
    }
}
