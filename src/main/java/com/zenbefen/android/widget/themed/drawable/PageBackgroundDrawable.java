/*
 * Draws a page background as two layers: a drawable resource underneath and, inset on all four
 * sides by the page inset dimension, a two-tone panel. The panel is first filled with the bottom
 * color as one rounded rectangle, and then its upper 4/9 is painted over in the top color. The top
 * band is rounded on its upper corners and square at its lower edge, so the color change runs
 * straight across. The theme constructor puts the light color on top and the primary color below.
 */
package com.zenbefen.android.widget.themed.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.zenbefen.android.themes.AppTheme;

import app.resources.DimenResources;
import app.resources.DrawableResources;

import androidx.core.content.ContextCompat;

public class PageBackgroundDrawable extends LayerDrawable {

    public PageBackgroundDrawable(Context context, int topColor, int bottomColor) {
        super(new Drawable[] {ContextCompat.getDrawable(context, DrawableResources.pageBackground),
                new PageBackground(topColor, bottomColor, context.getResources().getDimensionPixelOffset(DimenResources.pageCornersRadius))});
        final int inset = context.getResources().getDimensionPixelOffset(DimenResources.pageInset);
        // Index 1 is the PageBackground layer, so only the panel is inset and the resource layer
        // at index 0 fills the full bounds.
        setLayerInset(1, inset, inset, inset, inset);
    }

    public PageBackgroundDrawable(Context context, AppTheme appTheme) {
        super(new Drawable[] {ContextCompat.getDrawable(context, DrawableResources.pageBackground),
                new PageBackground(appTheme.getLightColor(),
                        appTheme.getPrimaryColor(),
                        context.getResources().getDimensionPixelOffset(DimenResources.pageCornersRadius))});
        final int inset = context.getResources().getDimensionPixelOffset(DimenResources.pageInset);
        setLayerInset(1, inset, inset, inset, inset);
    }

    private static final class PageBackground extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final int topColor;
        private final int bottomColor;
        private final int cornersRadius;

        private final RectF topRoundRect = new RectF();
        private final RectF topStrictRect = new RectF();
        private final RectF bottomRoundRect = new RectF();

        PageBackground(int topColor, int bottomColor, int cornersRadius) {
            this.paint.setStyle(Paint.Style.FILL);
            this.topColor = topColor;
            this.bottomColor = bottomColor;
            this.cornersRadius = cornersRadius;
        }

        @Override
        public void draw(Canvas canvas) {
            // Order matters: the bottom color covers the whole panel first, and the top band is
            // then painted over its upper part.
            paint.setColor(bottomColor);
            canvas.drawRoundRect(bottomRoundRect, cornersRadius, cornersRadius, paint);
            paint.setColor(topColor);
            canvas.drawRoundRect(topRoundRect, cornersRadius, cornersRadius, paint);
            // This strip is one corner radius tall and ends at the split line, so it fills in the
            // rounded lower corners of the top band.
            canvas.drawRect(topStrictRect, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Integer division happens before widening: a height of 100 gives 400 / 9 = 44, so the
            // split sits 44 px below the top.
            final float bottom = bounds.top + ((bounds.height() * 4) / 9);

            this.bottomRoundRect.set(bounds);
            this.topRoundRect.set(bounds);
            this.topRoundRect.bottom = bottom;

            this.topStrictRect.set(bounds);
            this.topStrictRect.bottom = bottom;
            // With a radius of 16 and the split at 44, the strip runs from 28 to 44 px below the
            // top.
            this.topStrictRect.top = bottom - cornersRadius;
        }
    }

}
