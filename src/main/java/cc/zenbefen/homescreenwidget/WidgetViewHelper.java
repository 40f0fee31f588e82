/*
 * Shared helpers for the home-screen widget providers. They rasterize drawables into bitmaps that
 * RemoteViews can carry, choose the widget background drawable by theme name, and apply theme text
 * styles to RemoteViews text views. All members are static and package-private. The two text-style
 * methods do nothing when given a null theme or style.
 */
package cc.zenbefen.homescreenwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.RemoteViews;

import cc.zenbefen.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

import app.util.DisplayUtils;

final class WidgetViewHelper {

    static Bitmap toBitmap(Context context, Drawable drawable) {
        return toBitmapScaled(context, drawable, 1);
    }

    /**
     * The height is 80 dp in pixels and the width is that times scale, so if 80 dp is 200 px,
     * scale 3 gives a 600 × 200 bitmap. The passed drawable's bounds are changed to fill the
     * bitmap before drawing.
     */
    static Bitmap toBitmapScaled(Context context, Drawable drawable, int scale) {
        int sizePx = DisplayUtils.dpToPx(80f, context);
        Bitmap bitmap = Bitmap.createBitmap(scale * sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * An exact, case-sensitive name comparison picks one of two named backgrounds, and every other
     * name, including null, gets the default background. appTheme itself must not be null.
     */
    static void setWidgetBackground(RemoteViews views, AppTheme appTheme) {
        String themeName = appTheme.getName();
        if ("SparkFun".equals(themeName)) {
            views.setInt(R.id.layout_widget, "setBackgroundResource", R.drawable.vector_widget_bg_sparkfun);
        } else if ("ZenbefenLight".equals(themeName)) {
            views.setInt(R.id.layout_widget, "setBackgroundResource", R.drawable.vector_widget_bg_zenbefenlight);
        } else {
            views.setInt(R.id.layout_widget, "setBackgroundResource", R.drawable.vector_widget_bg_zenbefen);
        }
    }

    static void setTextStyle(RemoteViews views, int viewId, AppTheme appTheme, TextStyle textStyle) {
        if (appTheme != null && textStyle != null) {
            // Applies the style's color as resolved by the theme, and its size in sp units.
            int titleColor = appTheme.parseColor(textStyle);
            views.setTextColor(viewId, titleColor);
            views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());
        }
    }

    static void setTitleStyle(RemoteViews views, AppTheme appTheme, WidgetBaseStyle widgetBaseStyle) {
        if (appTheme != null && widgetBaseStyle != null) {
            TextStyle nameLabel = appTheme.getTextStyle(widgetBaseStyle.getNameLabelTextStyle());
            // A theme without a name-label style leaves the title as the layout defines it.
            if (nameLabel == null) {
                return;
            }
            int titleColor = appTheme.parseColor(nameLabel);
            views.setTextColor(R.id.title, titleColor);
            views.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, nameLabel.getSize());
        }
    }
}
