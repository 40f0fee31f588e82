package com.zenbefen.android.widget.slider;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the thumb alone be dragged, along the track only: its left edge stays in 0..slideRange,
 * and its position becomes the progress, e.g. left 230 of 460 with max 100 gives 50.
 */
final class SliderDragCallback extends ViewDragHelper.Callback {

    private final SliderView slider;

    SliderDragCallback(SliderView slider) {
        this.slider = slider;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == slider.thumb;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, slider.slideRange));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return slider.slideRange;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        slider.progress = slider.slideRange == 0 ? 0 : Math.round((float) left * slider.max / slider.slideRange);
        slider.notifyProgressChanged();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        if (state == ViewDragHelper.STATE_DRAGGING) {
            slider.onDragStarted();
        } else if (state == ViewDragHelper.STATE_IDLE) {
            slider.onDragEnded();
        }
    }
}
