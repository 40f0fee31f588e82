package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child per connection state, in layout order: 0 disconnected (the connect button),
 * 1 connecting, 2 connected (e.g. the disconnect button). Only the current state's child shows.
 */
public class ConnectBlock extends FrameLayout {

    private static final int STATE_DISCONNECTED = 0;

    private int state = -1;

    public ConnectBlock(Context context) {
        super(context);
    }

    public ConnectBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setState(STATE_DISCONNECTED);
    }

    public void setState(int state) {
        changeState(state, false);
    }

    /**
     * With animate, the new state's child fades in.
     */
    public void changeState(int state, boolean animate) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == state) {
                child.setVisibility(VISIBLE);
                if (animate) {
                    child.setAlpha(0f);
                    child.animate().alpha(1f).start();
                }
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    public View getConnect() {
        return getChildAt(STATE_DISCONNECTED);
    }
}
