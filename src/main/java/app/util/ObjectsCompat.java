/*
 * Null-tolerant equality and varargs hashing, using java.util.Objects on KitKat and later and
 * equivalent hand-written code on older API levels.
 */
package app.util;

import android.os.Build;

import java.util.Arrays;

public class ObjectsCompat {

    public static boolean isEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return java.util.Objects.equals(a, b);
        } else {
            return (a == b) || (a != null && a.equals(b));
        }
    }

    public static int hashObjects(Object... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return java.util.Objects.hash(values);
        } else {
            // Objects.hash is defined as Arrays.hashCode, so both branches give the same value.
            return Arrays.hashCode(values);
        }
    }

}
