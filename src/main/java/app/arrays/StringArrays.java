package app.arrays;

/**
 * String arrays used as small immutable lists: each change returns a new array.
 */
public final class StringArrays {

    private StringArrays() {
    }

    public static String[] append(String[] array, String value) {
        return ArrayUtils.append(array, value);
    }

    /** The array without the element at the index. */
    public static String[] remove(String[] array, int index) {
        return ArrayUtils.remove(array, index);
    }

    /** A copy; null gives an empty array. */
    public static String[] copyOf(String[] array) {
        return array == null ? new String[0] : array.clone();
    }
}
