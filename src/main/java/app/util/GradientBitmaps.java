package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.model.additional.Color;

import app.content.Drawables;
import app.ui.palette.ColorPalette;

/**
 * Gradient colours: icons painted with a gradient, the colour of a gradient at a value, the
 * status bar colour.
 */
public final class GradientBitmaps {

    private GradientBitmaps() {
    }

    /** The icon with a left-to-right gradient in place of its colours; null without an icon. */
    public static Bitmap createBitmap(Context context, int iconResId, int[] gradient) {
        Drawable drawable = Drawables.getDrawable(context, iconResId);
        if (drawable == null || gradient == null || gradient.length == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        int[] colors = gradient.length == 1 ? new int[]{gradient[0], gradient[0]} : gradient;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * A plain colour as it is; for a gradient, its colour at the value's place between min and
     * max.
     */
    public static int getGradientColor(int min, int max, float value, int color, ColorPalette palette) {
        if (!Color.isGradient(color)) {
            return color;
        }
        int[] colors = Color.getGradient(color, palette);
        if (colors == null || colors.length == 0) {
            return color;
        }
        if (colors.length == 1 || max <= min) {
            return colors[0];
        }
        float fraction = Math.max(0f, Math.min(1f, (value - min) / (max - min)));
        float position = fraction * (colors.length - 1);
        int index = Math.min((int) position, colors.length - 2);
        return blend(colors[index], colors[index + 1], position - index);
    }

    private static int blend(int from, int to, float fraction) {
        int a = Math.round(((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * fraction);
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * fraction);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * fraction);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** The header colour darkened by a fifth, as status bars are drawn. */
    public static int getStatusBarColor(int color) {
        return blend(color, color & 0xFF000000, 0.2f);
    }
}
