package util;

import java.util.Arrays;

/** Small helpers for int arrays used as id sets; the arrays given are never changed. */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the array; null stays null. */
    public static int[] copy(int[] array) {
        return array == null ? null : array.clone();
    }

    /** A copy of the array with value appended; a null array counts as empty. */
    public static int[] add(int[] array, int value) {
        if (array == null) {
            return new int[]{value};
        }
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /** A copy of the array without any occurrence of value; a null array gives an empty one. */
    public static int[] remove(int[] array, int value) {
        if (array == null) {
            return new int[0];
        }
        int[] result = new int[array.length];
        int size = 0;
        for (int item : array) {
            if (item != value) {
                result[size++] = item;
            }
        }
        return Arrays.copyOf(result, size);
    }
}
