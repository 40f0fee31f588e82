// Stand-in for the Facebook SDK's event logger: events are kept in memory, nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public final class AppEventsLogger {

    private static String userId;
    private static boolean activated;

    private final List<Bundle> purchases = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook sdk must be initialized before calling activateApp");
        }
        activated = true;
    }

    /**
     * The context goes unused here, unlike in the SDK, whose logger takes its application id from
     * it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void clearUserID() {
        userId = null;
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Bundle purchase = new Bundle(parameters);
        purchase.putString("amount", amount.toPlainString());
        purchase.putString("currency", currency.getCurrencyCode());
        purchases.add(purchase);
    }

}
