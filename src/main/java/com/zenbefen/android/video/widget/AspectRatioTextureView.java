package com.zenbefen.android.video.widget;

import android.content.Context;

import videoview.VideoTextureView;

public class AspectRatioTextureView extends VideoTextureView {

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    @Override
    public void onVideoLayoutChanged(int width, int height, int visible_width, int visible_height) {
        super.onVideoLayoutChanged(width, height, visible_width, visible_height);

        // Guards against a zero dimension, which would make videoRatio divide by zero.
        if (width * height == 0) {
            return;
        }

        int screen_width = getWidth();
        int screen_height = getHeight();

        // get scale factor
        double aspectRatio = (double) screen_width / screen_height;
        double videoRatio = (double) width / height;

        // A landscape video is fitted inside the view. For example, a 1000x1000 view with a
        // 1920x1080 video (ratio 1.78) keeps width 1000 and gets height 1000/1.78 = 562. Portrait
        // or square video is fitted inside the view the same way.
        if (width > height) {
            if (aspectRatio > videoRatio) {
                screen_width = (int) (screen_height * videoRatio);
            } else {
                screen_height = (int) (screen_width / videoRatio);
            }
        } else if (aspectRatio > videoRatio) {
            screen_width = (int) (screen_height * videoRatio);
        } else {
            screen_height = (int) (screen_width / videoRatio);
        }

        // Passes the fitted size to a rounded parent so its corner clip matches the visible video.
        if (getParent() instanceof RoundedVlcVideoLayout) {
            ((RoundedVlcVideoLayout) getParent()).setVideoSize(screen_width, screen_height);
        }
    }

}
