package app.util;

/**
 * Null-safe string checks.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
