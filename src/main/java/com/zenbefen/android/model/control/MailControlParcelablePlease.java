/*
 * Parcel helper for MailControl that reads and writes nothing, so both sides trivially stay in
 * step.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class MailControlParcelablePlease {

    public static void readFromParcel(MailControl target, Parcel source) {
    }

    public static void writeToParcel(MailControl target, Parcel dest, int flags) {
    }

}
