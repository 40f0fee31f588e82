/*
 * A two-valued status: ONLINE or OFFLINE, with nothing in between.
 */
package com.zenbefen.android.model.enums;

public enum Status {
    ONLINE,
    OFFLINE
}
