/*
 * Carries one pin mapping row's state across a save and restore: its index, the raw min and max
 * texts, the mapping flag and the states of the row's children. The parcel constructor reads the
 * fields, after the superclass part, in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.zenbefen.android.widget.pin;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

class IndexedPinMappingLayout$SavedState extends View.BaseSavedState {

    public static final Parcelable.ClassLoaderCreator<IndexedPinMappingLayout$SavedState> CREATOR =
            new IndexedPinMappingSavedStateCreator();

    SparseArray childStates;
    int index;
    String minText;
    String maxText;
    boolean mappingOn;

    IndexedPinMappingLayout$SavedState(Parcel in, ClassLoader classLoader) {
        super(in);
        this.index = in.readInt();
        this.minText = in.readString();
        this.maxText = in.readString();
        // The flag travels as a byte, 1 for on and 0 for off.
        this.mappingOn = (in.readByte() == 1);
        this.childStates = in.readSparseArray(classLoader);
    }

    IndexedPinMappingLayout$SavedState(Parcelable state) {
        super(state);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.index);
        out.writeString(this.minText);
        out.writeString(this.maxText);
        out.writeByte((byte)(this.mappingOn ? 1 : 0));
        out.writeSparseArray(this.childStates);
    }
}
