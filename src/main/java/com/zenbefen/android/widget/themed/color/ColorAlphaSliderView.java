/*
 * A seek bar that edits only the alpha of a color. The thumb is a ringed dot filled with the base
 * color at the chosen alpha, and the track is an alpha icon tinted with the color. Progress runs
 * from 0 to 255 and is inverted, so alpha is 255 minus progress. Callers set the base color with
 * setColor or setColorAndProgress. User drags recompute the fill and report the combined color
 * through ColorAlphaChangedListener. When Color.isGradient reports the color as a gradient, the
 * slider is disabled and painted in the theme's label color.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

import app.content.Drawables;
import core.R;
import app.graphics.ColorAlphaUtils;

public class ColorAlphaSliderView extends AppCompatSeekBar implements ThemeAware {

    /**
     * Inner dot of the thumb; its fill is refreshed on every user drag and every color change.
     */
    private ColorBackgroundDrawable colorFillDrawable;
    private GradientDrawable borderDrawable;
    /**
     * Icon used as the only layer of the progress drawable, kept so later color changes can tint
     * it with SRC_IN.
     */
    private Drawable trackDrawable;

    private String themeName;
    private ColorAlphaChangedListener changeListener;

    /**
     * Theme label text color used to paint the disabled state; it is -1, opaque white as an ARGB
     * int, until applyTheme runs.
     */
    private int labelColor = -1;

    /**
     * Base color that alpha is applied to; the slider's alpha comes from progress, not from this
     * value.
     */
    private int color = -1;

    public ColorAlphaSliderView(Context context) {
        super(context);
        initView(context);
    }

    public ColorAlphaSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int dotSize = context.getResources().getDimensionPixelSize(R.dimen.app_spacing_small);
        final int dotSizeLarge = context.getResources().getDimensionPixelSize(R.dimen.app_thumb_size_small);
        // Vertical inset that shrinks the track to the inner thumb height, splitting the size
        // difference evenly above and below.
        int inset = (dotSizeLarge - context.getResources().getDimensionPixelSize(R.dimen.app_thumb_size_small_inner)) / 2;

        trackDrawable = Drawables.getDrawable(context, R.drawable.ic_alpha);
        LayerDrawable trackDrawable = new LayerDrawable(new Drawable[]{this.trackDrawable});
        trackDrawable.setLayerInset(0, 0, inset, 0, inset);
        setProgressDrawable(trackDrawable);

        colorFillDrawable = new ColorBackgroundDrawable(dotSize);
        borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.OVAL);
        borderDrawable.setColor(android.graphics.Color.TRANSPARENT);
        borderDrawable.setBounds(0, 0, dotSizeLarge, dotSizeLarge);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        int width = context.getResources().getDimensionPixelSize(R.dimen.app_thumb_border_width);
        // The ring contrasts with the theme: dark on light themes and light on dark ones.
        borderDrawable.setStroke(width, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        // Overriding the intrinsic size makes the seek bar lay out the thumb at dotSizeLarge
        // whatever the layers report.
        LayerDrawable thumbDrawable = new LayerDrawable(new Drawable[]{
                borderDrawable, colorFillDrawable
        }) {
            @Override
            public int getIntrinsicWidth() {
                return dotSizeLarge;
            }

            @Override
            public int getIntrinsicHeight() {
                return dotSizeLarge;
            }
        };

        thumbDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Centers the smaller color dot inside the ring; for example, a 24 px ring and an 8 px dot
        // give an 8 px inset on each side.
        inset = (dotSizeLarge - dotSize) / 2;
        thumbDrawable.setLayerInset(1, inset, inset, inset, inset);

        setThumb(thumbDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(true);
        }

        // One step per alpha value from 0 to 255.
        setMax(255);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also reach this method with fromUser false, so
                // only drags update the fill and notify the listener.
                if (fromUser) {
                    // progress is inverted: 0 means fully opaque
                    int color = ColorAlphaUtils.withAlpha(ColorAlphaSliderView.this.color, getMax() - progress);
                    colorFillDrawable.setColor(color);

                    if (changeListener != null) {
                        changeListener.onColorAlphaChanged(color);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Applying the same theme name again is a no-op, so repeated theme passes don't rebuild
        // the strokes.
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }

        this.themeName = appTheme.getName();

        colorFillDrawable.setAppTheme(getContext(), appTheme);

        int width = getContext().getResources().getDimensionPixelSize(R.dimen.app_thumb_border_width);
        borderDrawable.setStroke(width, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        // Stored for the disabled state; a view that is already disabled keeps its old colors
        // until setColor or setEnabled runs again.
        this.labelColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
    }

    public int getColor() {
        // The alpha comes from getColorAlpha; for example, progress 64 yields alpha 191.
        return ColorAlphaUtils.withAlpha(color, getColorAlpha());
    }

    public int getColorAlpha() {
        return getMax() - getProgress();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Keeps the current progress and applies it to the new base color; the track is tinted with
     * the color exactly as passed, alpha included.
     */
    public void setColor(int color) {
        this.color = color;

        // A gradient value has no alpha to edit, so progress resets to 0 and the slider is
        // switched off.
        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            colorFillDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            setEnabled(true);
            int resultColor = getColor();
            colorFillDrawable.setColor(resultColor);
            trackDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Like setColor, but it also moves the thumb to match the alpha inside the color: alpha 128
     * gives progress 127, and getColorAlpha reads back 128.
     */
    public void setColorAndProgress(int color) {
        this.color = color;

        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            colorFillDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            int alpha = android.graphics.Color.alpha(color);
            setProgress(255 - alpha);
            setEnabled(true);
            int resultColor = getColor();
            colorFillDrawable.setColor(resultColor);
            // The track tint is forced opaque so its look does not depend on the chosen alpha.
            trackDrawable.setColorFilter(ColorAlphaUtils.withAlpha(color, 255), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The disabled look uses the label color whatever color was set before.
        if (!enabled) {
            colorFillDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOnColorAlphaChangedListener(ColorAlphaChangedListener onColorChangedListener) {
        this.changeListener = onColorChangedListener;
    }

    public interface ColorAlphaChangedListener {
        void onColorAlphaChanged(int color);
    }
}
