/*
 * Inflates the project page layout and hands its title, dashboard, face mark and tint to the
 * controller and adapter as package fields. The dashboard and tint start at 0.8 scale, which is
 * the resting size that the adapter's animators and reset also use. onLayout shifts the title to
 * fit above that scaled dashboard. Once a click listener is set, the view takes every touch away
 * from its children.
 */
package app.projects.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cc.zenbefen.R;

import com.zenbefen.android.widget.dashboard.DashboardLayout;

class ProjectItemView extends CoordinatorLayout {
    DashboardLayout dashboard;
    TextView title;
    ImageView faceMark;
    View tint;
    private View.OnClickListener clickListener;

    public ProjectItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.pager_projects_item, this);
        this.title = (TextView) findViewById(R.id.title);
        this.dashboard = (DashboardLayout) findViewById(R.id.layout_dashboard);
        this.dashboard.setScaleX(0.8f);
        this.dashboard.setScaleY(0.8f);
        this.faceMark = (ImageView) findViewById(R.id.face_mark);
        this.tint = findViewById(R.id.view_tint);
        this.tint.setScaleX(0.8f);
        this.tint.setScaleY(0.8f);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a listener is set, intercepting stops the children from consuming touches, so taps
        // reach this view's own click listener.
        return this.clickListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // centers the title in the space left above the scaled-down dashboard
        float translationY = ((((bottom - top) - ((bottom - top) - (this.title.getResources().getDimensionPixelSize(R.dimen.padding_dashboard) * 2)) * 0.8f) / 2.0f) - this.title.getHeight()) / 2.0f;
        // Example: height 1000, padding 50 and title height 40 give ((1000 - 900 * 0.8) / 2 - 40)
        // / 2 = 50 px down.
        this.title.setTranslationY(translationY);
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is recorded so that onInterceptTouchEvent can tell whether one is set.
        this.clickListener = l;
        super.setOnClickListener(l);
    }
}
