/*
 * Decides where notifications lead, based on a shared-project id that App.onUserReceived stores in
 * the "notification" preferences. When that id is set, default and project notifications both open
 * SharedProjectActivity for the shared project, and action buttons get no pending intent.
 * Otherwise notifications open the project list, with the project notification passing the project
 * to open. The "store" action builds a back stack of the project list followed by the purchases
 * screen.
 */
package cc.zenbefen;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import cc.zenbefen.activity.EnergyPurchasesActivity;
import cc.zenbefen.activity.ProjectsListActivity;
import cc.zenbefen.activity.SharedProjectActivity;

import com.zenbefen.android.notifications.BaseNotificationWorker;

public class NotificationWorker extends BaseNotificationWorker {

    /**
     * Key shared with App, which writes it in onUserReceived and clears it with the rest of the
     * file on logout.
     */
    static String sharedProjectKey = "shared_project";

    private int getSharedProjectId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
        // Returns -1 when nothing was stored, for example after logout cleared the preferences.
        return prefs.getInt(sharedProjectKey, -1);
    }

    @Override
    protected Intent createDefaultIntent(Context context) {
        int projectId = getSharedProjectId(context);
        if (projectId != -1) {
            Intent notificationIntent = new Intent(context, SharedProjectActivity.class);
            notificationIntent.putExtra("id", projectId);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return notificationIntent;
        }

        Intent notificationIntent = new Intent(context, ProjectsListActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return notificationIntent;
    }

    @Override
    protected Intent createProjectIntent(Context context, int projectId) {
        int sharedId = getSharedProjectId(context);
        if (sharedId != -1) {
            Intent notificationIntent = new Intent(context, SharedProjectActivity.class);
            notificationIntent.putExtra("id", sharedId);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return notificationIntent;
        }

        Intent openIntent = new Intent(context, ProjectsListActivity.class);
        openIntent.setAction("cc.zenbefen.activity.OPEN_PROJECT");
        openIntent.putExtra("projectId", projectId);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return openIntent;
    }

    @Override
    protected PendingIntent createActionPendingIntent(Context context, String extra) {
        if (getSharedProjectId(context) != -1) {
            return null;
        }

        if ("store".equals(extra)) {
            Intent parentAction = new Intent(context, ProjectsListActivity.class);
            parentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            parentAction.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            Intent childAction = new Intent(context, EnergyPurchasesActivity.class);

            // The parent stack makes Back from the purchases screen return to the project list
            // instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(parentAction);
            stackBuilder.addNextIntent(childAction);

            Intent[] intents = stackBuilder.getIntents();
            // From Android M onward the PendingIntent is marked immutable; earlier versions use
            // FLAG_UPDATE_CURRENT. Request code 2 keeps it separate from other pending intents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PendingIntent.getActivities(context, 2, intents, PendingIntent.FLAG_IMMUTABLE);
            } else {
                return PendingIntent.getActivities(context, 2, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        return null;
    }
}
