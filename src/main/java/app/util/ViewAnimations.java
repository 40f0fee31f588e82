package app.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animators that grow or shrink a view's layout height or width, e.g. to show or hide a block of
 * settings. The caller sets the duration and starts them.
 */
public final class ViewAnimations {

    private ViewAnimations() {
    }

    public static ValueAnimator animateHeight(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }

    public static ValueAnimator createHeightAnimator(View view, int fromHeight, int toHeight) {
        return animateHeight(view, fromHeight, toHeight);
    }

    public static ValueAnimator heightAnimator(View view, int fromHeight, int toHeight) {
        return animateHeight(view, fromHeight, toHeight);
    }

    public static ValueAnimator animateWidth(final View view, int fromWidth, int toWidth) {
        ValueAnimator animator = ValueAnimator.ofInt(fromWidth, toWidth);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }
}
