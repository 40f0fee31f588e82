/*
 * Models an email widget as an output control two cells wide and one high. It adds no fields, so
 * its parcel helper writes nothing.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#EMAIL}
 *
 */
public final class MailControl extends Control
        implements Parcelable {

    public MailControl() {
        super(WidgetType.EMAIL, PinMode.OUT);
        setWidth(2);
        setHeight(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates so that writing and CREATOR's read share one helper, which keeps the layout
        // matched.
        MailControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<MailControl> CREATOR = new Parcelable.Creator<MailControl>() {
        @Override
        public MailControl createFromParcel(Parcel source) {
            // The whole restored state comes from the no-arg constructor, since the helper reads
            // no bytes.
            MailControl target = new MailControl();
            MailControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public MailControl[] newArray(int size) {
            return new MailControl[size];
        }
    };
}
