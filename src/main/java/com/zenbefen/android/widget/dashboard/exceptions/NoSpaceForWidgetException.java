package com.zenbefen.android.widget.dashboard.exceptions;

/**
 * The dashboard grid has no free cells for the widget's size.
 */
public class NoSpaceForWidgetException extends Exception {

    public NoSpaceForWidgetException(String message) {
        super(message);
    }
}
