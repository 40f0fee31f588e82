/*
 * Builds the dashboard's animations and wraps each one in a DashboardAnimation that callers start
 * or cancel. Each static factory reads the DashboardLayout (its widgets layout, scroll view,
 * shared drag view from dragHelper, placeholder from layoutHelper) and returns an AnimatorSet
 * ready to start. Cell positions come from the WidgetsLayout's columnToX/rowToY, and drag-view
 * translations subtract the drag view's inset and the current scroll so they land in viewport
 * coordinates. Select, move, drop, scale-out and lift all animate the same drag view, so only one
 * of them should run at a time. Colour and grid-alpha updates go through LayoutAnimatorListener,
 * which drops its layout reference once its animator ends or is cancelled.
 */
package com.zenbefen.android.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.resources.IntegerResources;
import app.util.ViewAnimations;
import app.widget.factory.WidgetAnimations;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;

import java.util.LinkedList;

class DashboardAnimation {

    /**
     * Root animator of this animation; cancel() and start() act on it and never on its children
     * directly.
     */
    private Animator animator;

    private DashboardAnimation(Animator animator) {
        this.animator = animator;
    }

    /**
     * Runs every widget's, placeholder's and the tabs view's edit or run animator together with
     * three layout-level animators. These fade the grid background colour, fade the layout
     * background colour and fade the grid alpha, all in the direction set by edit. When animation
     * is false, the non-edit colour is the widget background instead of the active background
     * colour.
     */
    static DashboardAnimation createEditModeAnimation(DashboardLayout dashboardLayout, boolean edit, boolean animation) {
        AnimatorSet animatorSet = new AnimatorSet();
        LinkedList<Animator> list = new LinkedList<>();

        ViewGroup container = dashboardLayout.getWidgetsLayout();
        Context context = dashboardLayout.getContext();
        AppTheme appTheme = dashboardLayout.getAppTheme();
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View view = container.getChildAt(i);

            // Views whose id maps to no widget are treated as placeholders and get the placeholder
            // animators, not a per-widget handler.
            Widget widget = dashboardLayout.getWidgetByViewId(view.getId());
            if (widget == null) {
                // placeholder view without a widget
                if (edit) {
                    list.add(WidgetAnimations.createPlaceholderEditAnimator(context, view, appTheme, animation));
                } else {
                    list.add(WidgetAnimations.createPlaceholderRunAnimator(context, view, appTheme, animation));
                }
                continue;
            }

            WidgetAnimations animations = dashboardLayout.getOrCreateHandler(view, widget);

            if (edit) {
                list.add(animations.createEditAnimator(context, view, appTheme, animation));
            } else {
                list.add(animations.createRunAnimator(context, view, appTheme, animation));
            }
        }

        // The tabs view is not a child of the widgets container, so it is animated separately, and
        // only when both a Tabs widget and its view exist.
        Tabs tabs = dashboardLayout.getTabs();
        if (tabs != null && dashboardLayout.hasTabsView()) {
            WidgetAnimations animations = dashboardLayout.getOrCreateHandler(dashboardLayout.tabsView, tabs);
            if (edit) {
                list.add(animations.createEditAnimator(context, dashboardLayout.tabsView, appTheme, animation));
            } else {
                list.add(animations.createRunAnimator(context, dashboardLayout.tabsView, appTheme, animation));
            }
        }

        int editBackground = dashboardLayout.getEditBackgroundColor();
        int activeBackground;
        if (animation) {
            activeBackground = dashboardLayout.getActiveBackgroundColor();
        } else {
            activeBackground = dashboardLayout.getWidgetBackground();
        }

        // Colours go through ArgbEvaluator so each channel is interpolated separately; stepping
        // the packed ints directly would pass through unrelated colours.
        ValueAnimator backgroundAnimator = ValueAnimator.ofInt(edit ? activeBackground : editBackground
                , edit ? editBackground : activeBackground);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        DashboardAnimation.LayoutAnimatorListener bcgAnimatorListener = new DashboardAnimation.LayoutAnimatorListener(dashboardLayout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                layout.getGridBackground().setColor((int) animation.getAnimatedValue());
            }
        };
        backgroundAnimator.addUpdateListener(bcgAnimatorListener);
        backgroundAnimator.addListener(bcgAnimatorListener);
        list.add(backgroundAnimator);

        ValueAnimator layoutAnimator = ValueAnimator.ofInt(edit ? activeBackground : editBackground
                , edit ? editBackground : activeBackground);
        layoutAnimator.setEvaluator(new ArgbEvaluator());
        DashboardAnimation.LayoutAnimatorListener layoutAnimatorListener = new DashboardAnimation.LayoutAnimatorListener(dashboardLayout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                layout.setBackgroundColor((int) animation.getAnimatedValue());
            }
        };
        layoutAnimator.addUpdateListener(layoutAnimatorListener);
        layoutAnimator.addListener(layoutAnimatorListener);
        list.add(layoutAnimator);

        // Grid alpha rises from 0 to 255 when entering edit mode and falls back to 0 when leaving
        // it, so the grid lines appear only while editing.
        ValueAnimator gridAnimator = ValueAnimator.ofInt(edit ? 0 : 255
                , edit ? 255 : 0);
        DashboardAnimation.LayoutAnimatorListener gridAnimatorListener = new DashboardAnimation.LayoutAnimatorListener(dashboardLayout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                layout.getGridBackground().setAlpha((int) animation.getAnimatedValue());
            }
        };
        gridAnimator.addUpdateListener(gridAnimatorListener);
        gridAnimator.addListener(gridAnimatorListener);
        list.add(gridAnimator);

        animatorSet.playTogether(list);
        // The duration set on the whole set is applied to every child, so any durations the
        // per-widget animators chose are replaced by the medium animation time.
        animatorSet.setDuration(dashboardLayout.getResources().getInteger(android.R.integer.config_mediumAnimTime));

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Creates the animation which animates widget selection.
     */
    static DashboardAnimation createSelectAnimation(DashboardLayout dashboardLayout, View view, Widget widget, Animator.AnimatorListener listener) {
        // Puts the drag view over the widget's view at 1.1x scale, hides the original view, and
        // animates the drag view back to 1.0 scale. If the widget lies above the visible area
        // (below the tabs view, when there is one) or its bottom row lies below it, the scroll
        // view first scrolls so the widget shows. The drag view is moved at once to where the
        // widget will sit after that scroll, and the scale animation follows the scroll.
        DragHolder dragHolder = dashboardLayout.dragHelper;
        WidgetsLayout containerLayout = dashboardLayout.getWidgetsLayout();

        WidgetDragView dragView = dragHolder.dragView;
        dragView.bind(dashboardLayout, view, widget);

        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);

        ScrollView scrollView = dashboardLayout.getScrollView();

        // Subtracting the inset aligns the drag view's content with the view, and subtracting
        // scrollY turns the view's top, which is in content coordinates, into viewport
        // coordinates.
        float dx = view.getLeft() - dragView.getInset();
        float dy = view.getTop() - scrollView.getScrollY() - dragView.getInset();

        dragView.setTranslationX(dx);
        dragView.setTranslationY(dy);
        dragView.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);

        Animator scrollAnimator = null;
        int widgetY = containerLayout.rowToY(widget.getY());
        int newTop = scrollView.getScrollY();
        if (dashboardLayout.hasTabsView()) {
            newTop += dashboardLayout.tabsView.getHeight();
        }
        if (widgetY < newTop) {
            int y = Math.max(0, widget.getY() - 1);
            // Scrolls so that one row above the widget shows at the top; for a widget at row 5 the
            // target is rowToY(4) minus the top padding, and for row 0 or 1 it is 0.
            newTop = widget.getY() > 1 ? containerLayout.rowToY(y) - containerLayout.getFullPaddingTop() : 0;
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", newTop);
            dy = containerLayout.rowToY(widget.getY()) - newTop;
            dragView.setTranslationY(dy - dragView.getInset());
        } else {
            int controlY = widget.getY() + widget.getHeight();
            int controlY2 = containerLayout.rowToY(controlY);
            if (controlY2 > scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
                // Scrolls so the widget's bottom row ends the visible rows: for a widget at row 12
                // with height 2 and 9 visible rows, controlY is 14 and prevRow is 5. The drag view
                // then sits at the top padding plus 7 height steps.
                int prevRow = Math.max(0, controlY - containerLayout.getVisibleRowsCount());
                newTop = prevRow > 0 ? containerLayout.rowToY(prevRow) - containerLayout.getFullPaddingTop() : 0;
                scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", newTop);

                int newWidgetY = containerLayout.getFullPaddingTop() + containerLayout.getHeightStep() * (widget.getY() - prevRow);
                dragView.setTranslationY(newWidgetY - dragView.getInset());
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f))
                .with(ObjectAnimator.ofFloat(dragView, "alpha", 1.0f));

        // The content-drawable fade runs only on API 19 and up, and only when the drag view has a
        // content drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable draggedDrawable = dragView.getContentDrawable();
            if (draggedDrawable != null) {
                builder.with(ObjectAnimator.ofPropertyValuesHolder(draggedDrawable,
                        PropertyValuesHolder.ofInt("alpha", 255, 0)));
            }
        }

        AnimatorSet sequentiallySet = new AnimatorSet();

        Resources res = view.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // With a scroll, the scroll and the scale/fade set run one after the other, each for the
        // short animation time; otherwise the set plays alone. The caller's listener goes on the
        // outer set, so it hears the end of the whole sequence.
        if (scrollAnimator == null) {
            sequentiallySet.play(animatorSet);
        } else {
            scrollAnimator.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
            sequentiallySet.playSequentially(scrollAnimator, animatorSet);
        }

        sequentiallySet.addListener(listener);
        return new DashboardAnimation(sequentiallySet);
    }

    /**
     * Shrinks the drag view back to 1.0 and slides it to the cell at column x, row y. Everything
     * runs together unless the widgets layout now ends above the viewport bottom. In that case the
     * scroll back to the layout's end and the slide run after the scale.
     */
    static DashboardAnimation createMoveAnimation(DashboardLayout dashboardLayout, View cellView, int x, int y, Animator.AnimatorListener listener) {
        WidgetsLayout containerLayout = dashboardLayout.getWidgetsLayout();
        DragHolder dragHolder = dashboardLayout.dragHelper;

        WidgetDragView dragView = dragHolder.dragView;

        int dx = containerLayout.columnToX(x);
        int dy = containerLayout.rowToY(y);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable draggedDrawable = dragView.getContentDrawable();
            if (draggedDrawable != null) {
                builder.with(ObjectAnimator.ofPropertyValuesHolder(draggedDrawable,
                        PropertyValuesHolder.ofInt("alpha", 255, 0)));
            }

        }

        ScrollView scrollView = dashboardLayout.getScrollView();
        int bottomBound = dashboardLayout.getWidgetsLayoutHeight();
        if (bottomBound < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet scrollAnimator = new AnimatorSet();
            // Example: scrollY 500, viewport 1000 and layout height 1300 give a target scroll of
            // 300 and a deltaScroll of 200. The target Y becomes dy + 200 - inset - 500, that is
            // dy - 300 - inset, the cell's position once scrolled to 300.
            int deltaScroll = scrollView.getScrollY() - (bottomBound - scrollView.getMeasuredHeight());
            scrollAnimator.playTogether(ObjectAnimator.ofInt(scrollView, "scrollY", bottomBound - scrollView.getMeasuredHeight())
                    , ObjectAnimator.ofFloat(dragView, "translationX", dx - dragView.getInset())
                    , ObjectAnimator.ofFloat(dragView, "translationY"
                            , dy + deltaScroll - dragView.getInset() - dashboardLayout.getScrollView().getScrollY())
            );
            builder.before(scrollAnimator);
        } else {
            ObjectAnimator translateX = ObjectAnimator.ofFloat(dragView, "translationX", dx - dragView.getInset());
            builder.with(translateX);

            ObjectAnimator translateY = ObjectAnimator.ofFloat(dragView, "translationY"
                    , dy - dragView.getInset() - dashboardLayout.getScrollView().getScrollY());
            builder.with(translateY);
        }

        Resources res = cellView.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Shrinks the drag view to zero scale and fades its content drawable out on API 19 and up; the
     * caller's listener hears the end.
     */
    static DashboardAnimation createScaleOutAnimation(DashboardLayout dashboardLayout, Animator.AnimatorListener listener) {
        DragHolder dragHolder = dashboardLayout.dragHelper;
        WidgetDragView dragView = dragHolder.dragView;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 0.0f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 0.0f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable draggedDrawable = dragView.getContentDrawable();
            if (draggedDrawable != null) {
                builder.with(ObjectAnimator.ofPropertyValuesHolder(draggedDrawable,
                        PropertyValuesHolder.ofInt("alpha", 255, 0)));
            }

        }

        Resources res = dashboardLayout.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);
        return new DashboardAnimation(animatorSet);
    }

    /**
     * Works like the move animation, but the target cell comes from the widget's own x and y. The
     * grid background's active state is switched off first. On API 19 and up, the fade acts on the
     * drag view's background drawable rather than its content drawable.
     */
    static DashboardAnimation createDropAnimation(DashboardLayout dashboardLayout, View actionView, Widget widget, Animator.AnimatorListener listener) {
        dashboardLayout.getGridBackground().disableActive();

        DragHolder dragHolder = dashboardLayout.dragHelper;
        WidgetsLayout containerLayout = dashboardLayout.getWidgetsLayout();

        WidgetDragView dragView = dragHolder.dragView;

        int dx = containerLayout.columnToX(widget.getX());
        int dy = containerLayout.rowToY(widget.getY());

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.0f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.0f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable draggedDrawable = dragView.getBackground();
            if (draggedDrawable != null) {
                builder.with(ObjectAnimator.ofPropertyValuesHolder(draggedDrawable,
                        PropertyValuesHolder.ofInt("alpha", 255, 0)));
            }
        }

        ScrollView scrollView = dashboardLayout.getScrollView();
        int bottomBound = dashboardLayout.getWidgetsLayoutHeight();
        if (bottomBound < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet scrollAnimator = new AnimatorSet();
            // Same scroll correction as in createMoveAnimation: deltaScroll is added so the drag
            // view lands on the cell at the clamped scroll position.
            int deltaScroll = scrollView.getScrollY() - (bottomBound - scrollView.getMeasuredHeight());
            scrollAnimator.playTogether(ObjectAnimator.ofInt(scrollView, "scrollY", bottomBound - scrollView.getMeasuredHeight())
                    , ObjectAnimator.ofFloat(dragView, "translationX", dx - dragView.getInset())
                    , ObjectAnimator.ofFloat(dragView, "translationY"
                            , dy + deltaScroll - dragView.getInset() - dashboardLayout.getScrollView().getScrollY()));
            builder.before(scrollAnimator);
        } else {
            ObjectAnimator translateX = ObjectAnimator.ofFloat(dragView, "translationX", dx - dragView.getInset());
            builder.with(translateX);

            ObjectAnimator translateY = ObjectAnimator.ofFloat(dragView, "translationY"
                    , dy - dragView.getInset() - dashboardLayout.getScrollView().getScrollY());
            builder.with(translateY);
        }

        Resources res = actionView.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Enlarges the drag view to 1.1x and fades its content drawable in; for a TABS widget, the
     * scroll view then scrolls to the top after the enlarge.
     */
    static DashboardAnimation createLiftAnimation(DashboardLayout dashboardLayout, View oldView, Widget widget, Animator.AnimatorListener listener) {
        DragHolder dragHolder = dashboardLayout.dragHelper;
        WidgetDragView dragView = dragHolder.dragView;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.1f))
                .with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.1f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable draggedDrawable = dragView.getContentDrawable();
            if (draggedDrawable != null) {
                // Alpha is set to 0 at once, so the content stays invisible from this call until
                // the animation starts, not only from the first frame.
                draggedDrawable.setAlpha(0);
                builder.with(ObjectAnimator.ofPropertyValuesHolder(draggedDrawable,
                        PropertyValuesHolder.ofInt("alpha", 0, 255)));
            }

        }

        if (widget.getType() == WidgetType.TABS) {
            builder.before(ObjectAnimator.ofInt(dashboardLayout.getScrollView(), "scrollY", 0));
        }

        animatorSet.addListener(listener);

        Resources res = oldView.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return new DashboardAnimation(animatorSet);
    }

    /**
     * Moves and resizes the layout helper's placeholder to cover the widget's cells in viewport
     * coordinates, going from its current size to the widget's size. For example, 2 columns at a
     * width step of 90 give a width of 180.
     */
    static DashboardAnimation createPlaceholderAnimation(DashboardLayout dashboardLayout, Widget widget) {
        WidgetsLayout containerLayout = dashboardLayout.getWidgetsLayout();
        DashboardLayoutHelper layoutHelper = dashboardLayout.layoutHelper;

        FrameLayout view = layoutHelper.getPlaceholder();
        int dx = containerLayout.columnToX(widget.getX());
        int dy = containerLayout.rowToY(widget.getY());

        int width = widget.getWidth() * containerLayout.getWidthStep();
        int height = widget.getHeight() * containerLayout.getHeightStep();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "x", dx)
                , ObjectAnimator.ofFloat(view, "y", dy - dashboardLayout.getScrollView().getScrollY())
                , ViewAnimations.animateHeight(view, view.getHeight(), height)
                , ViewAnimations.animateWidth(view, view.getWidth(), width));

        Resources res = dashboardLayout.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Hides every child of the widgets layout at scale 0, then grows them back one after another
     * with an overshoot after the short animation time. The appear-duration resource is shared out
     * evenly, so the whole chain lasts about that long whatever the child count.
     */
    static DashboardAnimation createAppearAnimation(DashboardLayout dashboardLayout) {
        ViewGroup container = dashboardLayout.getWidgetsLayout();
        Context context = dashboardLayout.getContext();

        AnimatorSet animatorSet = new AnimatorSet();

        LinkedList<Animator> list = new LinkedList<>();
        Resources res = context.getResources();
        // For example, a duration of 600 over 6 children gives 100 each; the child count is the
        // divisor, so the container needs at least one child.
        int delay = res.getInteger(IntegerResources.widgetsAppearDuration) / container.getChildCount();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);

            AnimatorSet appear = new AnimatorSet();
            appear.play(ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f))
                    .with(ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f));

            appear.setDuration(delay);
            appear.setInterpolator(new OvershootInterpolator());

            list.add(appear);
        }

        animatorSet.playSequentially(list);
        animatorSet.setStartDelay(res.getInteger(android.R.integer.config_shortAnimTime));
        return new DashboardAnimation(animatorSet);
    }

    /**
     * Slides the current tab out and the background tab in from the other side. When the target
     * tab's index is lower, the new tab comes from the left: with width 1080, it starts at -1080
     * while the current tab moves to +1080.
     */
    static DashboardAnimation createSlideTabsAnimation(DashboardLayout dashboardLayout, Animator.AnimatorListener listener) {
        int width = dashboardLayout.getWidth();
        DashboardContainer toTab = dashboardLayout.backgroundTab;
        DashboardContainer fromTab = dashboardLayout.currentTab;

        boolean toRight = toTab.tabIndex < fromTab.tabIndex;
        toTab.setTranslationX(toRight ? -width : width);
        toTab.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(dashboardLayout.currentTab, "translationX", toRight ? width : -width)
                , ObjectAnimator.ofFloat(toTab, "translationX", 0));

        Resources res = dashboardLayout.getResources();
        animatorSet.setDuration(res.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setStartDelay(20);
        animatorSet.addListener(listener);
        return new DashboardAnimation(animatorSet);
    }

    /**
     * Does nothing when no animator is held or it has not started, so it can be called at any
     * time.
     */
    public void cancel() {
        if (animator == null || !animator.isStarted()) {
            return;
        }
        animator.cancel();
    }

    /**
     * Starts the animation.
     */
    public void start() {
        animator.start();
    }

    /**
     * Serves as both update and lifecycle listener. Its layout reference is cleared when the
     * animator ends or is cancelled, so later updates do nothing and the listener no longer points
     * at the layout.
     */
    private static abstract class LayoutAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        DashboardLayout layout;

        LayoutAnimatorListener(final DashboardLayout dashboardLayout) {
            this.layout = dashboardLayout;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            layout = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            layout = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
