/*
 * Carries a merge layout's pin count and its children's states across a save and restore. The
 * parcel constructor reads the count and then the array, in the same order writeToParcel writes
 * them.
 */
package com.zenbefen.android.widget.pin;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

class PinsMergeLayout$SavedState extends View.BaseSavedState {

    public static final Parcelable.ClassLoaderCreator<PinsMergeLayout$SavedState> CREATOR =
            new PinsMergeSavedStateCreator();

    SparseArray childStates;
    int pinsCount;

    PinsMergeLayout$SavedState(Parcel in, ClassLoader classLoader) {
        super(in);
        this.pinsCount = in.readInt();
        this.childStates = in.readSparseArray(classLoader);
    }

    PinsMergeLayout$SavedState(Parcelable state) {
        super(state);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.pinsCount);
        out.writeSparseArray(this.childStates);
    }
}
