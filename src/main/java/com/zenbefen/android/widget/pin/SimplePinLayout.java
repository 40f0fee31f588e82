/*
 * Shows one pin row with a visible pin button, minimum and maximum number inputs, and a toggle
 * image. Unlike the mapping row, the index, index name and color go to the pin button, which also
 * reports clicks to the listener with the row's index. The toggle flips mappingOn and mirrors it
 * in the image's selected state, and callers read the bounds through convertMin and convertMax.
 * State is frozen self-only, with the index, both texts, the flag and all child states nested in
 * SimpleLayoutState, so sibling rows with the same child ids do not collide.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Pin;

import app.resources.PrimaryResourceIds;
import app.resources.SecondaryResourceIds;

public class SimplePinLayout extends LinearLayout {

    /**
     * Row position. It is shown on the pin button and reported when the button is clicked.
     */
    private int index;

    private IndexedPinButton pinButton;
    private NumberEditText minInput;
    private NumberEditText maxInput;
    private ImageView mappingToggle;
    /**
     * Starts as false. toggleMappingOn, setMappingOn and state restore each change it together
     * with the toggle's selected state.
     */
    private boolean mappingOn;

    private Pin pin;

    private OnPinRequestedListener listener;

    public SimplePinLayout(Context context) {
        this(context, null, 0);
    }

    public SimplePinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        View view = inflate(getContext(), SecondaryResourceIds.simplePinLayout, this);

        pinButton = (IndexedPinButton) view.findViewById(PrimaryResourceIds.pinButton);
        minInput = (NumberEditText) view.findViewById(PrimaryResourceIds.minInput);
        maxInput = (NumberEditText) view.findViewById(PrimaryResourceIds.maxInput);
        mappingToggle = (ImageView) view.findViewById(PrimaryResourceIds.mappingToggle);

        // Child weights are measured against a total of 4, so a child with weight 1 gets a quarter
        // of the spare space.
        final float itemsWeight = 4.0f;
        setWeightSum(itemsWeight);

        // Lets children draw beyond this row's bounds and padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);

        mappingToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMappingOn();
            }
        });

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

    private void toggleMappingOn() {
        // The flag and the selected state change together, so the image's selected look matches
        // isMappingOn.
        mappingOn = !mappingOn;
        mappingToggle.setSelected(mappingOn);
    }

    /**
     * Puts both inputs into their locked view mode. The stored index, pin and mapping flag are
     * left as they are.
     */
    public void clearInputs() {
        minInput.lockViewMode();
        maxInput.lockViewMode();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view. The children come from the array nested in SimpleLayoutState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezing self-only keeps children with the same ids in sibling rows from colliding in
        // the shared container. Saving happens only when the row has an id.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SimpleLayoutState savedState = (SimpleLayoutState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        this.index = savedState.b;

        // The texts are set before the children's own saved states are restored at the end, so
        // those states are applied last.
        minInput.setText(savedState.c);
        maxInput.setText(savedState.d);

        // The flag and the toggle's selected state are restored together.
        this.mappingOn = savedState.e;
        mappingToggle.setSelected(mappingOn);

        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.restoreHierarchyState(savedState.f);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SimpleLayoutState stateHolder = new SimpleLayoutState(superState);

        stateHolder.b = index;

        stateHolder.c = minInput.getText().toString();
        stateHolder.d = maxInput.getText().toString();

        stateHolder.e = mappingOn;

        // One array for all children, keyed by each child's id.
        stateHolder.f = new SparseArray();
        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.saveHierarchyState(stateHolder.f);
        }

        return stateHolder;
    }

    /*
     * Public API
     */

    public float convertMax(float errorValue) {
        // errorValue is handed to the input as its default. NumberEditText decides when that
        // default is returned.
        return maxInput.getValueOrDefault(errorValue);
    }

    public float convertMin(float errorValue) {
        return minInput.getValueOrDefault(errorValue);
    }

    public int getIndex() {
        return index;
    }

    public Pin getPin() {
        return pin;
    }

    public boolean isMappingOn() {
        return mappingOn;
    }

    public void setColor(int color) {
        // SRC_ATOP paints the color only over the image's non-transparent pixels, which tints the
        // icon and keeps its shape.
        mappingToggle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        pinButton.setColor(color);
    }

    public void setIndex(int index) {
        this.index = index;
        // Here the index is shown on the pin button, since the button is visible in this row.
        pinButton.setIndex(index);
    }

    public void setIndexName(String name) {
        pinButton.setIndexName(name);
    }

    public void setMappingOn(boolean mappingOn) {
        this.mappingOn = mappingOn;
        mappingToggle.setSelected(mappingOn);
    }

    public void setMax(float max) {
        maxInput.setValue(max);
    }

    public void setMin(float min) {
        minInput.setValue(min);
    }

    public void setOnPinRequestedListener(OnPinRequestedListener listener) {
        this.listener = listener;
    }

    public void setPin(Pin pin) {
        // The pin is stored first, so getPin matches what the inputs and the button are then
        // updated with.
        this.pin = pin;
        minInput.updateFromPin(pin);
        maxInput.updateFromPin(pin);
        pinButton.setPin(pin);
    }


    /**
     * Holds the index (b), the min text (c), the max text (d), the mapping flag (e) and the child
     * states (f). writeToParcel and the Parcel constructor must keep this order.
     */
    static class SimpleLayoutState extends BaseSavedState {
        int b;
        String c;
        String d;
        boolean e;
        SparseArray f;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(b);
            out.writeString(c);
            out.writeString(d);
            // The flag is written as one byte, 1 for true and 0 for false, and read back by
            // comparing it with 1.
            out.writeByte(e ? (byte) 1 : (byte) 0);
            out.writeSparseArray(f);
        }

        private SimpleLayoutState(Parcel in, ClassLoader loader) {
            super(in);
            b = in.readInt();
            c = in.readString();
            d = in.readString();
            e = in.readByte() == 1;
            f = in.readSparseArray(loader);
        }

        SimpleLayoutState(Parcelable state) {
            super(state);
        }

        public static final ClassLoaderCreator<SimpleLayoutState> CREATOR = new ClassLoaderCreator<SimpleLayoutState>() {

            @Override
            public SimpleLayoutState createFromParcel(Parcel in) {
                // When no loader is given, this falls back to the widget's class loader so the
                // Parcelable child states can be unmarshalled.
                return createFromParcel(in, SimplePinLayout.class.getClassLoader());
            }

            @Override
            public SimpleLayoutState createFromParcel(Parcel in, ClassLoader loader) {
                return new SimpleLayoutState(in, loader);
            }

            @Override
            public SimpleLayoutState[] newArray(int size) {
                return new SimpleLayoutState[size];
            }
        };
    }

}
