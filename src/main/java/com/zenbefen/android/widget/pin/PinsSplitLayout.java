/*
 * Vertical list with one SimplePinLayout per pin, rebuilt from scratch whenever the pin count is
 * set. Per-pin calls index straight into pinViews, so an index must lie in 0..pinsCount-1.
 * Instance state is kept by child position rather than view id: each child's hierarchy state goes
 * into its own SparseArray inside a PinsSplitState, and restore hands each one back to the child
 * at the same position.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Pin;

import java.util.ArrayList;

import app.resources.DimenResources;

public class PinsSplitLayout extends LinearLayout {

    private int pinsCount;

    /**
     * Holds the same views as the children, in index order; per-pin setters address them directly.
     */
    private ArrayList<SimplePinLayout> pinViews = new ArrayList<>();
    /**
     * Kept so pins created by later rebuilds get the listener too.
     */
    private OnPinRequestedListener pinRequestedListener;

    public PinsSplitLayout(Context context) {
        this(context, null);
    }

    public PinsSplitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinsSplitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    /**
     * Discards every existing pin view, so their colors, names, bounds and inputs are lost. The
     * first pin gets the full margin above and the last the full margin below, while neighbours
     * meet with half a margin each: a 16 px margin gives 16 px at both ends and 8 + 8 px between
     * pins, and a single pin gets full margins on both sides.
     */
    private void rebuildPins() {
        removeAllViews();
        pinViews.clear();

        int margin = getResources().getDimensionPixelSize(DimenResources.splitPinMargin);
        int smallMargin = margin / 2;

        int lastPinIndex = pinsCount - 1;
        for (int i = 0; i < pinsCount; i++) {
            SimplePinLayout pinLayout = new SimplePinLayout(getContext());
            pinLayout.setIndex(i);
            pinLayout.setOnPinRequestedListener(pinRequestedListener);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = i == 0 ? margin : smallMargin;
            layoutParams.bottomMargin = i == lastPinIndex ? margin : smallMargin;
            addView(pinLayout, layoutParams);

            pinViews.add(pinLayout);
        }
    }

    /**
     * Clears the inputs of every pin view without rebuilding them.
     */
    public void reset() {
        for (SimplePinLayout pinLayout : pinViews) {
            pinLayout.clearInputs();
        }
    }

    /**
     * Delegates to the pin's convertMax; unmapValue delegates to convertMin.
     */
    public float mapValue(int pinIndex, float value) {
        return pinViews.get(pinIndex).convertMax(value);
    }

    public float unmapValue(int pinIndex, float value) {
        return pinViews.get(pinIndex).convertMin(value);
    }

    public Pin getPin(int pin) {
        return pinViews.get(pin).getPin();
    }

    /**
     * Only this view's own state goes through the shared container, so children never read or
     * write it by their ids; their states travel inside PinsSplitState instead.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Stores pinsCount and, for each child position, a separate SparseArray filled by that child's
     * saveHierarchyState.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PinsSplitState ss = new PinsSplitState(superState);
        ss.pinsCount = pinsCount;

        ss.childStates = new SparseArray();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            SparseArray<Parcelable> childState = new SparseArray<>();
            c.saveHierarchyState(childState);
            ss.childStates.put(i, childState);
        }

        return ss;
    }

    /**
     * Restores pinsCount without rebuilding the children; each existing child gets the state saved
     * at its position, and positions with no saved entry are left as they are, so the pin views
     * must already exist for their state to apply.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        PinsSplitState ss = (PinsSplitState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        pinsCount = ss.pinsCount;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            @SuppressWarnings("unchecked")
            SparseArray<Parcelable> childState = (SparseArray<Parcelable>) ss.childStates.get(i);
            if (childState != null) {
                c.restoreHierarchyState(childState);
            }
        }
    }

    /**
     * True when mapping is on for that pin.
     */
    public boolean hasPin(int index) {
        return pinViews.get(index).isMappingOn();
    }

    public void setPinColor(int pin, int color) {
        pinViews.get(pin).setColor(color);
    }

    public void setPinIndexName(int pin, String indexName) {
        pinViews.get(pin).setIndexName(indexName);
    }

    public void setPinMappingOn(int pin, boolean isOn) {
        pinViews.get(pin).setMappingOn(isOn);
    }

    public void setPinMax(int pin, float max) {
        pinViews.get(pin).setMax(max);
    }

    public void setPinMin(int pin, float min) {
        pinViews.get(pin).setMin(min);
    }

    public void setPin(int pin, Pin pinData) {
        pinViews.get(pin).setPin(pinData);
    }

    /**
     * Stored for later rebuilds and passed to the pin views that exist now.
     */
    public void setOnPinRequestedListener(OnPinRequestedListener pinRequestedListener) {
        this.pinRequestedListener = pinRequestedListener;
        for (SimplePinLayout pinLayout : pinViews) {
            pinLayout.setOnPinRequestedListener(pinRequestedListener);
        }
    }

    /**
     * Rebuilds every time, even when the count is unchanged.
     */
    public void setPinsCount(int pinsCount) {
        this.pinsCount = pinsCount;
        rebuildPins();
    }

    /**
     * Parcel layout is pinsCount followed by the child state array; the reading constructor
     * follows the same order.
     */
    static class PinsSplitState extends BaseSavedState {
        int pinsCount;
        SparseArray childStates;

        PinsSplitState(Parcelable superState) {
            super(superState);
        }

        private PinsSplitState(Parcel in, ClassLoader classLoader) {
            super(in);

            pinsCount = in.readInt();
            childStates = in.readSparseArray(classLoader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(pinsCount);
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<PinsSplitState> CREATOR = new ClassLoaderCreator<PinsSplitState>() {

            public PinsSplitState createFromParcel(Parcel in) {
                // With no class loader supplied, this class's loader is used to read the child
                // states.
                return createFromParcel(in, PinsSplitLayout.class.getClassLoader());
            }

            public PinsSplitState createFromParcel(Parcel in, ClassLoader loader) {
                return new PinsSplitState(in, loader);
            }

            @Override
            public PinsSplitState[] newArray(int size) {
                return new PinsSplitState[size];
            }

        };
    }
}
