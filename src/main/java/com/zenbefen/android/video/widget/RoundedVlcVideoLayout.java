/*
 * Adds a full-size AspectRatioTextureView as its child when its views are set up. The child
 * reports the fitted video size through setVideoSize, which recomputes the clip padding and
 * schedules a redraw. The base class then reads that padding through the two getter overrides, so
 * the rounded clip hugs the video instead of the whole layout.
 */
package com.zenbefen.android.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.android.widget.RoundedFrameLayout;

import resources.R;

/**
 * Corners clipping layout that fits the clip area to the video size.
 */
public class RoundedVlcVideoLayout extends RoundedFrameLayout {

    /**
     * Both paddings start at 1, and updateClipPadding never lets them drop below 1.
     */
    private int videoWidth = 0;
    private int verticalClipPadding = 1;

    private int videoHeight = 0;
    private int horizontalClipPadding = 1;

    public RoundedVlcVideoLayout(Context context) {
        super(context);
    }

    public RoundedVlcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();

        AspectRatioTextureView textureView = new AspectRatioTextureView(getContext());
        // The fixed id lets other code find the texture view through R.id.video_texture_view.
        textureView.setId(R.id.video_texture_view);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(textureView);
    }

    @Override
    protected void updateClipPadding() {
        int height = getHeight();
        if (height != 0 && videoHeight != 0) {
            // For example, a layout 1000 high with a video 562 high gives (1000 - 562) / 2 = 219
            // on top and bottom. A video taller than the layout gives a negative value, which is
            // raised to 1. An unmeasured layout or an unknown video size falls back to 1.
            verticalClipPadding = Math.max((getHeight() - videoHeight) / 2, 1);
        } else {
            verticalClipPadding = 1;
        }

        int width = getWidth();
        if (width != 0 && videoWidth != 0) {
            horizontalClipPadding = Math.max((getWidth() - videoWidth) / 2, 1);
        } else {
            horizontalClipPadding = 1;
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateClipPadding();
        // postInvalidate, unlike invalidate, may be called off the UI thread, so the redraw is
        // queued wherever the video size is reported from.
        postInvalidate();
    }

    @Override
    protected int getHorizontalClipPadding() {
        return horizontalClipPadding;
    }

    @Override
    protected int getVerticalClipPadding() {
        return verticalClipPadding;
    }

}
