/*
 * Shows tiles in a GridLayoutManager grid, one vertical column until setGridLayout replaces it. An
 * item decoration spaces the tiles, and applyTheme supplies the decoration's offset from the
 * theme.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.ThemeAware;

import app.util.DisplayUtils;

/**
 * Grid of WelteRa tiles, spaced by the theme's tile offset.
 */
public class TilesRecyclerView extends RecyclerView implements ThemeAware {

    private int offset;

    public TilesRecyclerView(Context context) {
        this(context, null);
    }

    public TilesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It starts with a single vertical column so the view can lay out before setGridLayout is
        // called.
        setGridLayout(VERTICAL, 1);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Each side gets half the offset. With 16 px, neighbours end up 16 px apart and
                // the outer edges get 8 px; an odd offset loses a pixel to integer division.
                outRect.set(offset / 2, offset / 2, offset / 2, offset / 2);
            }
        });
    }

    /**
     * orientation is RecyclerView.VERTICAL or HORIZONTAL; spanCount tiles go across it.
     */
    public void setGridLayout(int orientation, int spanCount) {
        // A span count below 1 becomes 1, and each call replaces the layout manager.
        setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, spanCount), orientation, false));
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        offset = DisplayUtils.dpToPx(appTheme.widget.welteRa.getTilesOffset(), getContext());
        // Decoration offsets are cached, so this makes the tiles be laid out again with the new
        // offset.
        invalidateItemDecorations();
    }
}
