/*
 * Stacks LegendPinLayout rows vertically and rebuilds all of them whenever setPinsCount is called.
 * Each row gets its position as its index, the shared showIndex flag and the current listener, and
 * a listener set later is pushed to the existing rows too. The margins put a full pin margin above
 * the first row and below the last, and half a margin on each side of the inner boundaries. Saved
 * state holds the count and each child's hierarchy state in a separate array keyed by position.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.resources.DimenResources;

public class PinsTextSplitLayout extends LinearLayout {

    private OnPinRequestedListener listener;
    private int pinsCount;
    private boolean showIndex;

    /**
     * Mirrors the child views made by rebuildPins and is cleared together with them.
     */
    private List<LegendPinLayout> pins = new ArrayList<>();

    public PinsTextSplitLayout(Context context) {
        this(context, null, 0);
    }

    public PinsTextSplitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinsTextSplitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setVerticalOrientation();
    }

    private void setVerticalOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void rebuildPins() {
        // Old rows are dropped from both the view tree and the list, so neither keeps stale rows
        // after a rebuild.
        removeAllViews();
        pins.clear();

        Resources resources = getResources();
        int margin = resources.getDimensionPixelSize(DimenResources.pinMargin);
        // For example, a margin of 16 px gives a half of 8. With three rows the top/bottom margins
        // are 16/8, 8/8 and 8/16, so neighbouring rows are 16 px apart, the same as the outer
        // edges. An odd margin such as 5 gives a half of 2 by integer division.
        int half = margin / 2;

        for (int i = 0; i < pinsCount; i++) {
            LegendPinLayout pinLayout = new LegendPinLayout(getContext());
            // showIndex is set before setIndex, so setIndex already knows whether to pass the
            // number to the button.
            pinLayout.setShowIndex(showIndex);
            pinLayout.setIndex(i);
            // A null listener is accepted; the rows ignore clicks until one is set.
            pinLayout.setOnPinRequestedListener(listener);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = i == 0 ? margin : half;
            // With one row both checks are true, so it gets the full margin above and below. A
            // count of 0 or less builds no rows.
            lp.bottomMargin = i == pinsCount - 1 ? margin : half;

            addView(pinLayout, lp);

            pins.add(pinLayout);
        }
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SplitLayoutState savedState = (SplitLayoutState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the count is restored here and the rows are not rebuilt, so child states are
        // applied only to rows that already exist.
        this.pinsCount = savedState.b;

        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            // Child states are matched by position. A missing entry gives null and that child is
            // skipped.
            SparseArray<Parcelable> childState = (SparseArray<Parcelable>) savedState.c.get(i);
            if (childState != null) {
                child.restoreHierarchyState(childState);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SplitLayoutState stateHolder = new SplitLayoutState(superState);

        stateHolder.b = pinsCount;
        stateHolder.c = new SparseArray();

        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            // A separate array per child keeps equal ids inside different rows from overwriting
            // each other.
            SparseArray<Parcelable> childState = new SparseArray<>();
            child.saveHierarchyState(childState);
            stateHolder.c.put(i, childState);
        }

        return stateHolder;
    }

    /*
     * Public API
     */

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        this.listener = listener;
        // Existing rows get the new listener as well; rows built later receive it in rebuildPins.
        for (LegendPinLayout layout : pins) {
            layout.setOnPinRequestedListener(listener);
        }
    }

    public void setPinsCount(int count) {
        this.pinsCount = count;
        rebuildPins();
    }

    /**
     * Holds the pin count (b) and the per-position child states (c). Field order must match
     * between writeToParcel and the Parcel constructor.
     */
    static class SplitLayoutState extends BaseSavedState {
        int b;
        SparseArray c;


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(b);
            out.writeSparseArray(c);
        }

        private SplitLayoutState(Parcel in, ClassLoader loader) {
            super(in);
            b = in.readInt();
            c = in.readSparseArray(loader);
        }

        SplitLayoutState(Parcelable state) {
            super(state);
        }

        public static final ClassLoaderCreator<SplitLayoutState> CREATOR = new ClassLoaderCreator<SplitLayoutState>() {

            @Override
            public SplitLayoutState createFromParcel(Parcel in) {
                // When no loader is given, this falls back to the widget's class loader so the
                // nested child state arrays can be rebuilt.
                return createFromParcel(in, PinsTextSplitLayout.class.getClassLoader());
            }

            @Override
            public SplitLayoutState createFromParcel(Parcel in, ClassLoader loader) {
                return new SplitLayoutState(in, loader);
            }

            @Override
            public SplitLayoutState[] newArray(int size) {
                return new SplitLayoutState[size];
            }
        };
    }

}
