/*
 * Static guard methods that throw an unchecked exception when a check fails:
 * IllegalArgumentException for bad arguments or ranges, NullPointerException for null references,
 * and IllegalStateException for bad state. Checks that take a value return it unchanged, so they
 * can be used inline in assignments.
 */
package app.util;

import java.util.Locale;

/**
 * Common precondition checks for method parameters.
 */
public final class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static int checkNonNegative(int value, String errorMessage) {
        if (value < 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }

    public static void checkState(boolean expression) {
        // Passes a null message, so the exception carries no detail text.
        checkState(expression, null);
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Both bounds are inclusive: with min 0 and max 10, the value 10 passes and 11 throws with
     * "(too high)". The name is used only in the message.
     */
    public static int checkInRange(int value, int min, int max, String name) {
        if (value < min) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "%s is out of range of [%d, %d] (too low)", name, min, max));
        } else if (value > max) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "%s is out of range of [%d, %d] (too high)", name, min, max));
        }
        return value;
    }

}
