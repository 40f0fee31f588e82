/*
 * Passes a widget's value-refresh broadcast on to the background value service, keyed by widget
 * id.
 */
package cc.zenbefen.homescreenwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class UpdateWidgetValueReceiver extends BroadcastReceiver {

    public UpdateWidgetValueReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Broadcasts without a widget id carry -1 and are ignored.
        if (appWidgetId != -1) {
            UpdateWidgetValueService.enqueueValueUpdate(context, appWidgetId);
        }
    }

}
