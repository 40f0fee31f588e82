/*
 * Shows one pin row: a pin button and an editable legend text field, both inflated from a layout
 * resource, plus an index that is reported to an OnPinRequestedListener when the button is
 * clicked. Callers set the index, pin, color and legend through the setters, and setShowIndex
 * decides whether the button shows the index or -1. State saving skips the normal per-id dispatch.
 * The row freezes only itself and keeps its index, legend text and all child states inside its own
 * LegendLayoutState, so several rows with the same child ids can live in one window.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Pin;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

public class LegendPinLayout extends LinearLayout {

    /**
     * Position of this row. It is kept even while showIndex is false, so it can be shown again
     * later, and it is the value the click listener reports.
     */
    private int index;

    private IndexedPinButton pinButton;
    private EditText legendInput;

    private Pin pin;

    private OnPinRequestedListener listener;

    /**
     * Starts as true, so setIndex shows the number on the button until setShowIndex(false) is
     * called.
     */
    private boolean showIndex = true;

    public LegendPinLayout(Context context) {
        this(context, null, 0);
    }

    public LegendPinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        View view = inflate(getContext(), SecondaryResourceIds.legendPinLayout, this);

        pinButton = (IndexedPinButton) view.findViewById(PrimaryResourceIds.pinButton);
        legendInput = (EditText) view.findViewById(PrimaryResourceIds.legendInput);

        // Child layout weights are measured against a total of 4, so a child with weight 1 gets a
        // quarter of the spare space.
        final float itemsWeight = 4.0f;
        setWeightSum(itemsWeight);

        // Lets children draw beyond this row's bounds and padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);

        pinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a listener is set are ignored.
                if (listener != null) {
                    listener.onPinRequested(index);
                }
            }
        });
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view. The children are restored in onRestoreInstanceState from the
        // array nested in LegendLayoutState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view, so children with the same ids in sibling rows do not overwrite
        // each other in the shared container. As with any view, this saves only when the row has
        // an id.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        LegendLayoutState savedState = (LegendLayoutState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        this.index = savedState.b;

        // The children are restored after this, so text held in their own saved states is applied
        // last.
        legendInput.setText(savedState.c);

        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.restoreHierarchyState(savedState.d);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        LegendLayoutState stateHolder = new LegendLayoutState(superState);

        stateHolder.b = index;
        stateHolder.c = legendInput.getText().toString();

        // Every child writes into this one array, keyed by its own id.
        stateHolder.d = new SparseArray();
        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.saveHierarchyState(stateHolder.d);
        }

        return stateHolder;
    }

    /*
     * Public API
     */

    public int getIndex() {
        return index;
    }

    public String getLegend() {
        return legendInput.getText().toString();
    }

    public Pin getPin() {
        return pin;
    }

    public void setColor(int color) {
        pinButton.setColor(color);
    }

    public void setIndex(int index) {
        this.index = index;
        // While the index is hidden, the new value is only stored and the button keeps -1.
        if (showIndex) {
            pinButton.setIndex(index);
        }
    }

    public void setLegend(String legend) {
        legendInput.setText(legend);
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        this.listener = listener;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
        pinButton.setPin(pin);
    }

    public void setShowIndex(boolean show) {
        this.showIndex = show;
        if (showIndex) {
            pinButton.setIndex(index);
        } else {
            // The button gets -1 so it shows no number, but the stored index is kept, so
            // setShowIndex(true) shows it again.
            pinButton.setIndex(-1);
        }
    }

    /**
     * Carries the index (b), the legend text (c) and the child states (d) across a save.
     * writeToParcel and the Parcel constructor must keep the same field order.
     */
    static class LegendLayoutState extends BaseSavedState {
        int b;
        String c;
        SparseArray d;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(b);
            out.writeString(c);
            out.writeSparseArray(d);
        }

        private LegendLayoutState(Parcel in, ClassLoader loader) {
            super(in);
            b = in.readInt();
            c = in.readString();
            d = in.readSparseArray(loader);
        }

        LegendLayoutState(Parcelable state) {
            super(state);
        }

        public static final ClassLoaderCreator<LegendLayoutState> CREATOR = new ClassLoaderCreator<LegendLayoutState>() {

            @Override
            public LegendLayoutState createFromParcel(Parcel in) {
                // When no loader is given, this falls back to the widget's own class loader so the
                // Parcelable child states in the sparse array can be rebuilt.
                return createFromParcel(in, LegendPinLayout.class.getClassLoader());
            }

            @Override
            public LegendLayoutState createFromParcel(Parcel in, ClassLoader loader) {
                return new LegendLayoutState(in, loader);
            }

            @Override
            public LegendLayoutState[] newArray(int size) {
                return new LegendLayoutState[size];
            }
        };
    }

}
