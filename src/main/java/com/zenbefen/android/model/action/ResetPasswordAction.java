/*
 * Holds a success flag and an optional reason, which stays null when the one-argument constructor
 * is used; unlike the other classes here it does not extend ServerAction.
 */
package com.zenbefen.android.model.action;

public class ResetPasswordAction {

    public boolean isOk;
    public String reason;

    public ResetPasswordAction(boolean isOk) {
        this.isOk = isOk;
    }

    public ResetPasswordAction(boolean isOk, String reason) {
        this.isOk = isOk;
        this.reason = reason;
    }

}
