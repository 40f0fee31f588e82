package com.zenbefen.android.widget.dashboard.exceptions;

/**
 * The widget type may appear only once in a project and is already there.
 */
public class OnlyOneWidgetAllowedException extends Exception {

    public OnlyOneWidgetAllowedException(String message) {
        super(message);
    }
}
