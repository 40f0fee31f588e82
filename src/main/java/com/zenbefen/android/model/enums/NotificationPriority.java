package com.zenbefen.android.model.enums;

/**
 * Lower-case names, as they travel in JSON.
 */
public enum NotificationPriority {
    normal,
    high
}
