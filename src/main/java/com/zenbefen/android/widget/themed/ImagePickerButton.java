package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeAware;

import app.util.DisplayUtils;

import java.util.Locale;

/**
 * Tile-colored square showing an icon; clicking it opens the icon picker. Pickers come in on/off
 * pairs standing side by side: the "on" one rounds its start corners, the "off" one its end
 * corners.
 */
public class ImagePickerButton extends AppCompatImageView implements ThemeAware {

    private final GradientDrawable background = new GradientDrawable();
    private boolean pairOff = true;
    private float cornerRadius;

    public ImagePickerButton(Context context) {
        super(context);
        init();
    }

    public ImagePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        setBackground(background);
        setClickable(true);
    }

    /**
     * Icons are drawables named after the icon, e.g. "stand_lamp"; a path or extension in the
     * name is ignored. Returns 0 when there is no such drawable.
     */
    public static int getIconResId(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return 0;
        }
        String name = iconName.substring(iconName.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }

    public void setImageZenbefenUri(String iconName) {
        int resId = getIconResId(getContext(), iconName);
        if (resId == 0) {
            setImageDrawable(null);
        } else {
            setImageResource(resId);
        }
    }

    public void setImageColorFilter(int color) {
        setColorFilter(color);
    }

    public void setPairOff(boolean pairOff) {
        this.pairOff = pairOff;
        updateCorners();
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        cornerRadius = DisplayUtils.dpToPx(appTheme.widgetSettings.button.getCornerRadius(), getContext());
        updateCorners();
    }

    private void updateCorners() {
        float s = pairOff ? 0 : cornerRadius;
        float e = pairOff ? cornerRadius : 0;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float left = rtl ? e : s;
        float right = rtl ? s : e;
        background.setCornerRadii(new float[] {left, left, right, right, right, right, left, left});
    }
}
