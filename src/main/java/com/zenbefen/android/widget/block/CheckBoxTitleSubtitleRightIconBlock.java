package com.zenbefen.android.widget.block;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.themes.ThemeManager;

/**
 * CheckBoxTitleSubtitleBlock with a clickable icon after the check mark (e.g. "mail the token").
 */
public class CheckBoxTitleSubtitleRightIconBlock extends CheckBoxTitleSubtitleBlock {

    private final ImageView rightIconView;

    public CheckBoxTitleSubtitleRightIconBlock(Context context) {
        this(context, null);
    }

    public CheckBoxTitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        rightIconView.setPaddingRelative((int) (12 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(rightIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Styles the row with the current app theme.
     */
    public void initialize() {
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public void setRightIcon(int iconResId) {
        rightIconView.setImageResource(iconResId);
    }

    public void setRightIconColor(int color) {
        rightIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void showRightIcon() {
        rightIconView.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        rightIconView.setVisibility(GONE);
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    /**
     * Sets the alpha of every part of the row but the right icon, which stays fully visible.
     */
    public void setAlphaExceptRightIcon(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != rightIconView) {
                child.setAlpha(alpha);
            }
        }
    }
}
