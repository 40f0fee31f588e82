/*
 * Groups stateless helpers about the device: dp and sp conversion, screen size class and locale,
 * animation and platform checks, and network and Bluetooth permission checks. It also hides the
 * keyboard and provides a layout listener that shrinks a full-screen content view while the soft
 * keyboard is shown. Several public names are aliases that forward to one method, so a change to
 * dpToPx or setTextSize changes all of them.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Locale;

/**
 * Screen sizes and units, the keyboard, network and permission checks.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds the float result to the nearest pixel; for example, 10 dp at density 2.625 is
        // 26.25 and becomes 26.
        return Math.round(dipToPixels(dp, context));
    }

    public static int toPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int dpToPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int dipToPixelsInt(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dipToPixels(float dp, Context context) {
        // Multiplies by the display density of the context's resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setTextSize(TextView view, int sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public static void setTextSizeSp(TextView view, int sp) {
        setTextSize(view, sp);
    }

    /** Smallest width of 600 dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout, so both large and xlarge screens
        // pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Android 7 added a locale list, whose first entry is the primary locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
    }

    /** False when the user switched animations off in the developer settings. */
    public static boolean shouldAnimate(Context context) {
        // Defaults to 1 when the setting is absent, so animations run unless the scale is exactly
        // zero.
        return Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /** Long clicks on text views may throw inside the framework on Android 6 and 7. */
    public static boolean isLongClickFixNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isLongClickCrashProne() {
        return isLongClickFixNeeded();
    }

    /** Social sign-in needs Google Play (the SDK is not shipped for other stores). */
    public static boolean isSocialLoginSupported(Context context) {
        try {
            // Only checks that the Play Store package is installed; a NameNotFoundException means
            // it is not.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasBluetoothScanPermission(Context context) {
        // Below Android 12 these permissions are not requested at run time, so they count as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void refreshLayout(View view) {
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Keeps the content view as tall as the visible window, so the keyboard does not cover
     * fields in full-screen screens.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final Activity activity, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at zero, so the first layout pass always sets the height.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                contentView.getWindowVisibleDisplayFrame(visible);
                int height = visible.bottom - visible.top;
                // Layout params change only when the visible height changes, so repeated layout
                // passes with the same visible frame do not request layout again.
                if (height != lastHeight) {
                    // Example: with a root 2000 px tall and 1200 px visible, 800 hidden is over
                    // 500, so the view gets 1200. With 1900 visible, only 100 is hidden and
                    // MATCH_PARENT comes back.
                    int full = contentView.getRootView().getHeight();
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    // more than a quarter hidden means the keyboard is up
                    params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
                    contentView.requestLayout();
                    lastHeight = height;
                }
            }
        };
    }
}
