/*
 * Forwards a button widget's click broadcast to the background click service, passing only the
 * widget id.
 */
package cc.zenbefen.homescreenwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ButtonWidgetClickReceiver extends BroadcastReceiver {

    public ButtonWidgetClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // A value of -1 marks a broadcast without a widget id, and such a broadcast is dropped.
        if (appWidgetId != -1) {
            ButtonClickService.enqueueClick(context, appWidgetId);
        }
    }

}
