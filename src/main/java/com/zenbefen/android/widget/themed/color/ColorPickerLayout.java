/*
 * A single-row flex layout of round color swatches built from a ColorPalette, with single
 * selection. populate fills it with plain palette colors, four gradient swatches, or both. Each
 * swatch is indexed in a SparseArray by its color value, so setColor can select a swatch from a
 * color. Taps go through one shared click listener that moves the selection and reports the color
 * together with the swatch's child index. setColor selects without notifying.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Space;

import com.google.android.flexbox.FlexboxLayout;

import core.R;
import app.graphics.ColorAlphaUtils;
import app.ui.palette.ColorPalette;

public class ColorPickerLayout extends FlexboxLayout {

    private OnColorChangedListener colorChangedListener;
    /**
     * Maps a color value to its swatch view; for a duplicate color only the last view put is kept,
     * so setColor can reach only that one.
     */
    private SparseArray<View> swatches = new SparseArray<>();
    private View selectedView;
    /**
     * Last selected color, -1 before any selection; setColor uses it to find the swatch to
     * deselect.
     */
    private int selectedColor = -1;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous selection is cleared first, even when the tapped view is not a swatch,
            // such as a Space filler from setSize; such taps leave nothing selected and send no
            // callback.
            if (ColorPickerLayout.this.selectedView != null) {
                ColorPickerLayout.this.selectedView.setSelected(false);
            }
            if (view instanceof ColorSwatchView) {
                int color = ((ColorSwatchView) view).getColor();
                view.setSelected(true);
                ColorPickerLayout.this.selectedView = view;
                ColorPickerLayout.this.selectedColor = color;
                if (ColorPickerLayout.this.colorChangedListener != null) {
                    // The reported index is the child position, counting every swatch and filler
                    // before it.
                    int index = indexOfChild(view);
                    ColorPickerLayout.this.colorChangedListener.onColorChanged(color, index);
                }
            }
        }
    };

    public ColorPickerLayout(Context context) {
        super(context);
        initView(context);
    }

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setAlignItems(3);

        setFlexWrap(0);
        setFlexDirection(0);
        setJustifyContent(3);
        setMaxLine(1);

        int size = getResources().getDimensionPixelSize(R.dimen.app_thumb_size_small);
        setMinimumHeight(size);
    }

    private void populate(ColorPalette palette, boolean colors, boolean gradients) {
        // Clears both the map and the views, so repeated calls replace the content instead of
        // adding to it.
        swatches.clear();
        removeAllViews();

        int size = palette.getSize();
        Context context = getContext();
        int badgeSize = context.getResources().getDimensionPixelSize(R.dimen.app_thumb_size_small);

        if (colors) {
            for (int i = 0; i < size; i++) {
                ColorSwatchView child = new ColorSwatchView(context);
                int color = palette.getColor(i);
                child.setColor(color);
                child.setOnClickListener(clickListener);
                swatches.put(color, child);

                LayoutParams params = new LayoutParams(badgeSize, badgeSize);
                params.setAlignSelf(4);
                addView(child, params);
            }
        }

        // gradient swatches are keyed by reserved values at the ends of the int range
        if (gradients && palette.hasGradientColors()) {
            // The keys are MAX_VALUE, MIN_VALUE, MAX_VALUE - 1 and MIN_VALUE + 1; getColor returns
            // these keys, so clicks report them instead of a real color.
            ColorSwatchView gradientA = new ColorSwatchView(context);
            gradientA.setGradientColors(Integer.MAX_VALUE, palette.getGradientColorsA());
            swatches.put(Integer.MAX_VALUE, gradientA);
            gradientA.setOnClickListener(clickListener);
            LayoutParams paramsA = new LayoutParams(badgeSize, badgeSize);
            paramsA.setAlignSelf(4);
            addView(gradientA, paramsA);

            ColorSwatchView gradientB = new ColorSwatchView(context);
            gradientB.setGradientColors(Integer.MIN_VALUE, palette.getGradientColorsB());
            swatches.put(Integer.MIN_VALUE, gradientB);
            gradientB.setOnClickListener(clickListener);
            LayoutParams paramsB = new LayoutParams(badgeSize, badgeSize);
            paramsB.setAlignSelf(4);
            addView(gradientB, paramsB);

            ColorSwatchView gradientC = new ColorSwatchView(context);
            gradientC.setGradientColors(2147483646, palette.getGradientColorsC());
            swatches.put(2147483646, gradientC);
            gradientC.setOnClickListener(clickListener);
            LayoutParams paramsC = new LayoutParams(badgeSize, badgeSize);
            paramsC.setAlignSelf(4);
            addView(gradientC, paramsC);

            ColorSwatchView gradientD = new ColorSwatchView(context);
            gradientD.setGradientColors(-2147483647, palette.getGradientColorsD());
            swatches.put(-2147483647, gradientD);
            gradientD.setOnClickListener(clickListener);
            LayoutParams paramsD = new LayoutParams(badgeSize, badgeSize);
            paramsD.setAlignSelf(4);
            addView(gradientD, paramsD);
        }
    }

    public void updateSwatchColor(int index, int color) {
        // Out-of-range indices are ignored; for example, index 5 with 5 children does nothing.
        if (index >= 0 && index < getChildCount()) {
            ColorSwatchView child = (ColorSwatchView) getChildAt(index);
            // Re-keys the swatch by removing the old color's entry before adding the new one, so
            // later setColor calls find it under its new color.
            swatches.remove(child.getColor());
            swatches.put(color, child);
            child.setColor(color);
            child.postInvalidate();
        }
    }

    public void clearSelection() {
        // Only views in the map are deselected; selectedView and selectedColor keep their values.
        int size = swatches.size();
        for (int i = 0; i < size; i++) {
            View view = swatches.valueAt(i);
            view.setSelected(false);
        }
    }

    public void setColor(int color) {
        View prevView = swatches.get(this.selectedColor);
        if (prevView != null) {
            prevView.setSelected(false);
        }

        // Tries an exact match first, then retries with alpha forced to 255, so a translucent
        // 0x80FF0000 selects the opaque 0xFFFF0000 swatch.
        View currView = swatches.get(color);
        if (currView != null) {
            currView.setSelected(true);
            this.selectedView = currView;
        } else {
            color = ColorAlphaUtils.withAlpha(color, 255);

            currView = swatches.get(color);
            if (currView != null) {
                currView.setSelected(true);
                this.selectedView = currView;
            }
        }

        // Stores the possibly opaque-forced value even when no swatch matched, so the next call
        // deselects by that key.
        this.selectedColor = color;
    }

    public void setNoGradientPalette(ColorPalette palette) {
        populate(palette, true, false);
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.colorChangedListener = onColorChangedListener;
    }

    public void setOnlyGradientPalette(ColorPalette palette) {
        populate(palette, false, true);
    }

    public void setPalette(ColorPalette palette) {
        populate(palette, true, true);
    }

    /**
     * Pads the row with empty Space views up to size children and never removes any, so a size at
     * or below the current count changes nothing.
     */
    public void setSize(int size) {
        Context context = getContext();
        int badgeSize = context.getResources().getDimensionPixelSize(R.dimen.app_thumb_size_small);
        int childCount = getChildCount();

        for (int i = childCount; i < size; i++) {
            View child = new Space(context);
            child.setOnClickListener(clickListener);
            LayoutParams paramsD = new LayoutParams(badgeSize, badgeSize);
            paramsD.setAlignSelf(4);
            addView(child, paramsD);
        }
    }
}
