/*
 * Answers whether location can be used: permission granted (fine or coarse, either suffices),
 * location switched on, and the newest last fix across all enabled providers. It also builds the
 * permission request and the settings intent. It clamps latitude and wraps longitude into their
 * valid ranges. Every method is static and no state is kept.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Location checks shared by the GPS screens, the GPS worker and the trigger map.
 */
public final class ActivityHelper {

    /** Request code of the location permission request. */
    public static final int LOCATION_PERMISSION_REQUEST = 200;

    private ActivityHelper() {
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permission when it is not granted yet. */
    public static void checkLocationPermission(Activity activity) {
        // Both permissions are asked for together; the answer reaches the activity's
        // onRequestPermissionsResult with LOCATION_PERMISSION_REQUEST.
        if (!hasLocationPermission(activity)) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, LOCATION_PERMISSION_REQUEST);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android 9 the system reports the main location switch directly. Before that,
        // location counts as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Permission granted and location switched on. */
    public static boolean isLocationReady(Context context) {
        return hasLocationPermission(context) && isLocationEnabled(context);
    }

    public static Intent getLocationSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /** The newest fix any provider has, or null. */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without permission, getLastKnownLocation would throw a SecurityException; this check is
        // why the lint warning above can be suppressed.
        if (manager == null || !hasLocationPermission(context)) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Picks the newest fix by its time, whatever its accuracy.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public static double normalizeLatitude(double latitude) {
        // Latitude is clamped, not wrapped, so 95 becomes 90.
        return Math.max(-90d, Math.min(90d, latitude));
    }

    /** Wraps into -180..180. */
    public static double normalizeLongitude(double longitude) {
        // Java's remainder keeps the sign of the dividend, so 360 is added before the second
        // modulo. For example, -190 gives 170 and 190 gives -170.
        double wrapped = ((longitude + 180d) % 360d + 360d) % 360d - 180d;
        // An input of 180 would wrap to -180, so a positive input keeps 180 and the east edge is
        // not flipped west; -180 stays -180.
        return wrapped == -180d && longitude > 0 ? 180d : wrapped;
    }
}
