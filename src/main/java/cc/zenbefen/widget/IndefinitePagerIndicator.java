/*
 * Draws a centred row of dots, one per page of the attached ViewPager's adapter. The current
 * page's dot is larger and uses the selected colour. Page selection and colour changes trigger a
 * redraw.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the attached pager; the current page's dot is drawn larger in
 * the selected colour.
 */
public class IndefinitePagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager pager;
    private int dotColor = Color.LTGRAY;
    private int selectedDotColor = Color.DKGRAY;

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base dot radius is 3 dp in pixels; at density 2 that is 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void attachToViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Each page selection redraws, so the larger dot follows the current page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is four radii, which leaves room for the selected dot's diameter of
        // three radii.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager or adapter the count is 0, so the loop never touches the pager.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float step = radius * 4;
        // Dots sit four radii apart and the first x centres the row. With a 6 px radius, 3 pages
        // and a 300 px width: step 24, x = (300 − 48) / 2 = 126, giving dots at 126, 150 and 174.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            boolean selected = i == pager.getCurrentItem();
            paint.setColor(selected ? selectedDotColor : dotColor);
            // The selected dot is drawn at 1.5 times the base radius.
            canvas.drawCircle(x, getHeight() / 2f, selected ? radius * 1.5f : radius, paint);
        }
    }
}
