/*
 * Builds a connectivity monitor for a context and listener, picking the type by whether the app
 * holds the network-state permission. With the permission it returns a DefaultConnectivityMonitor
 * that reports to the listener. Without it, it returns a NullConnectivityMonitor whose callbacks
 * do nothing.
 */
package lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import compat.PermissionChecker;

public class ConnectivityMonitorFactory implements ConnectivityMonitorBuilder {

  private static final String TAG = "ConnectivityMonitor";
  private static final String NETWORK_PERMISSION = "android.permission.ACCESS_NETWORK_STATE";

  @Override
  @SuppressWarnings("ResourceType")
  public ConnectivityMonitor build(@NonNull Context context,
                                   @NonNull ConnectivityMonitor.ConnectivityListener listener) {
    // Only PERMISSION_GRANTED counts as having the permission; any other result takes the no-op
    // branch.
    boolean hasPermission =
        PermissionChecker.checkPermission(context, NETWORK_PERMISSION) == PackageManager.PERMISSION_GRANTED;

    // The message is built and logged only when TAG is loggable at DEBUG.
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      String logMessage = hasPermission
          ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
          : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
      Log.d("ConnectivityMonitor", logMessage);
    }

    return hasPermission
        ? new DefaultConnectivityMonitor(context, listener)
        : new NullConnectivityMonitor();
  }
}
