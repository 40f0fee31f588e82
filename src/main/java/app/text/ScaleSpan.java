package app.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Scales the text size of the spanned text (0.75 draws it at three quarters).
 */
public class ScaleSpan extends MetricAffectingSpan {

    private final float scale;

    public ScaleSpan(float scale) {
        this.scale = scale;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * scale);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * scale);
    }
}
