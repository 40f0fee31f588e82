/*
 * Builds a settings row in code: a horizontal LinearLayout with an icon, a title-and-subtitle
 * column that takes the spare width, and an end label that subclasses fill. The constructor reads
 * the icon and title from the standard src and text attributes and the row type from the
 * TitleBlock styleable, then applies the current theme to the texts.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.ImagePickerButton;
import com.zenbefen.android.widget.themed.text.LabelTextView;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import cc.zenbefen.R;

/**
 * Settings row: an optional icon (android:src), a title (android:text) with an optional
 * subtitle below it, and an optional mark at the end that subclasses use for arrows, checks or
 * icons. Its type (attribute type) says what kind of row it is: 2 is an add row.
 */
public class TitleBlock extends LinearLayout implements ThemeAware {

    private final ImageView iconView;
    private final LabelTextView titleView;
    private final PromptTextView subtitleView;
    /**
     * Protected so subclasses can set its text, drawables and visibility; it starts GONE.
     */
    protected final LabelTextView endView;
    /**
     * Name of the last theme applied; stays null until applyTheme receives a non-null theme.
     */
    private String themeName;
    private final int type;

    public TitleBlock(Context context) {
        this(context, null);
    }

    public TitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Twelve dp in pixels, e.g. 24 px at density 2; used as the icon's end margin and the end
        // view's drawable padding.
        int gap = (int) (12 * getResources().getDisplayMetrics().density);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMarginEnd(gap);
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new LabelTextView(context);
        texts.addView(titleView);
        subtitleView = new PromptTextView(context);
        subtitleView.setVisibility(GONE);
        texts.addView(subtitleView);
        // Width 0 with weight 1 lets the text column take all the width left after the icon and
        // the end view.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        endView = new LabelTextView(context);
        endView.setVisibility(GONE);
        endView.setCompoundDrawablePadding(gap);
        addView(endView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Indexes 0 and 1 below follow this array's order, so the array and the getters must
        // change together.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src, android.R.attr.text});
        int iconResId = a.getResourceId(0, 0);
        titleView.setText(a.getText(1));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.TitleBlock);
        type = a.getInt(R.styleable.TitleBlock_type, 0);
        a.recycle();
        if (iconResId != 0) {
            setIcon(iconResId);
        }
        setClickable(true);
        // The theme is applied last, once every child view exists; applyTheme ignores a null
        // current theme.
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null) {
            return;
        }
        themeName = appTheme.getName();
        // The icon is not themed here; its tint comes only from setIconColor.
        titleView.applyTheme(appTheme);
        subtitleView.applyTheme(appTheme);
        endView.applyTheme(appTheme);
    }

    public int getType() {
        return type;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        // Setting a subtitle always shows it, even for empty text; hideSubtitle is the only way
        // back to hidden.
        subtitleView.setVisibility(VISIBLE);
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(GONE);
    }

    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
        // Resource id 0 hides the icon instead of showing an empty one.
        iconView.setVisibility(iconResId == 0 ? GONE : VISIBLE);
    }

    public void setIconColor(int color) {
        iconView.setColorFilter(color);
    }

    /**
     * Icon by name, as devices and templates store it; an unknown name hides the icon.
     */
    public void setIcon(String iconName) {
        setIcon(ImagePickerButton.getIconResId(getContext(), iconName));
    }
}
