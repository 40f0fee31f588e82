/*
 * Builds a button tile by putting an icon between the device name row and the title row of the
 * base tile. It does this through the addContent hook, which the base constructor calls; the
 * adapter later sets the icon's image and tint.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * WelteRa tile with an icon under the device name; it acts as a button.
 */
public class ButtonTileLayout extends PageTileLayout {

    private ImageView iconView;

    public ButtonTileLayout(Context context) {
        super(context);
    }

    public ButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addContent(Context context) {
        // This runs inside the super constructor, before this class's field initializers. iconView
        // has no initializer, so the view is kept; giving the field one would overwrite the view
        // with null.
        iconView = new AppCompatImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A zero height with weight 1 lets the icon take whatever height the text rows leave.
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public ImageView getIconView() {
        return iconView;
    }
}
