package com.zenbefen.android.widget.themed.switcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.text.LabelTextView;

/**
 * A SwitchButton between two prompts: the left one names the unchecked choice, the right one the
 * checked choice, and the chosen one is shown at full strength. Clicking a prompt picks its
 * choice. Listeners get the SwitchButton, whose parent is this layout.
 */
public class SwitchTextLayout extends LinearLayout implements Checkable, ThemeAware {

    private static final float DIMMED_ALPHA = 0.5f;

    private final LabelTextView promptLeft;
    private final LabelTextView promptRight;
    private final SwitchButton switchButton;
    private SwitchButton.SwitchCheckedListener listener;

    public SwitchTextLayout(Context context) {
        this(context, null);
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int gap = (int) (12 * getResources().getDisplayMetrics().density);

        promptLeft = new LabelTextView(context);
        promptLeft.setGravity(Gravity.END);
        addView(promptLeft, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchButton = new SwitchButton(context);
        LayoutParams switchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchParams.setMarginStart(gap);
        switchParams.setMarginEnd(gap);
        addView(switchButton, switchParams);

        promptRight = new LabelTextView(context);
        addView(promptRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchButton.setOnCheckedChangeListener(new SwitchButton.SwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                updatePrompts();
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                }
            }
        });
        promptLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(false);
            }
        });
        promptRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
        updatePrompts();
    }

    private void updatePrompts() {
        boolean checked = switchButton.isChecked();
        promptLeft.setAlpha(checked ? DIMMED_ALPHA : 1f);
        promptRight.setAlpha(checked ? 1f : DIMMED_ALPHA);
    }

    public void setPromptLeft(int resId) {
        promptLeft.setText(resId);
    }

    public void setPromptRight(int resId) {
        promptRight.setText(resId);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        promptLeft.applyTheme(appTheme);
        promptRight.applyTheme(appTheme);
        switchButton.applyTheme(appTheme);
    }

    public void applyAppTheme(AppTheme appTheme) {
        promptLeft.applyAppTheme(appTheme);
        promptRight.applyAppTheme(appTheme);
        switchButton.applyTheme(appTheme);
    }

    public void setOnCheckedChangeListener(SwitchButton.SwitchCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    @Override
    public void toggle() {
        switchButton.toggle();
    }
}
