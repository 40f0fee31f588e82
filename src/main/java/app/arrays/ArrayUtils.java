package app.arrays;

import java.util.Arrays;

/**
 * Arrays used as small immutable lists: each change returns a new array.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static int[] append(int[] array, int value) {
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    public static <T> T[] append(T[] array, T value) {
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /** The array without the element at the index. */
    public static <T> T[] remove(T[] array, int index) {
        T[] result = Arrays.copyOf(array, array.length - 1);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    public static boolean contains(int[] array, int value) {
        return array != null && indexOf(array, value) >= 0;
    }

    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first element equal to value, or -1. */
    public static <T> int indexOf(T[] array, T value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null ? value == null : array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** A copy; null stays null. */
    public static int[] copy(int[] array) {
        return array == null ? null : array.clone();
    }
}
