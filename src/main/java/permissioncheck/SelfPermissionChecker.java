package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Whether this app holds a permission: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
public final class SelfPermissionChecker {

    private SelfPermissionChecker() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
