/*
 * Checks whether a double array is ordered, increasing or decreasing, strictly or not. isMonotonic
 * does the scan; the check methods call it with the throw flag set, so an order break becomes a
 * commons-math NonMonotonicSequenceException and not a false return.
 */
package math;

import org.apache.commons.math3.exception.MathInternalError;
import org.apache.commons.math3.exception.NonMonotonicSequenceException;

public class Monotonicity {

    /**
     * Strict, so an equal neighbour also fails: {1, 2, 2} throws at index 2.
     */
    public static void checkStrictlyIncreasing(double[] values) throws NonMonotonicSequenceException
    {
        checkMonotonic(values, Direction.INCREASING, true);
    }

    public static void checkMonotonic(double[] val, Direction dir, boolean con)
            throws NonMonotonicSequenceException
    {
        isMonotonic(val, dir, con, true);
    }

    /**
     * con picks strict comparison and buy picks throwing over returning false. The array must hold
     * at least one element, because val[0] is read before the loop. Example: {1, 2, 2, 3},
     * increasing and strict, stops at index 2 because 2 <= 2; with buy set it throws with value 2,
     * previous 2, index 2. The same array non-strict goes through every element and returns true.
     */
    public static boolean isMonotonic(double[] val, Direction dir, boolean con, boolean buy) throws NonMonotonicSequenceException {
        double value = val[0];

        final int size = val.length;
        int index;
        // Leaves the loop at the first element that breaks the order
        items:
        for (index = 1; index < size; index++) {
            switch (dir) {
                case INCREASING:
                    if (con) {
                        if (val[index] <= value) {
                            break items;
                        }
                    } else {
                        if (val[index] < value) {
                            break items;
                        }
                    }
                    break;
                case DECREASING:
                    if (con) {
                        if (val[index] >= value) {
                            break items;
                        }
                    } else {
                        if (val[index] > value) {
                            break items;
                        }
                    }
                    break;
                default:
                    throw new MathInternalError();
            }

            // Each comparison is against the element just before it, so only neighbouring pairs
            // are checked.
            value = val[index];
        }

        // index equals size only when the loop ran to the end without a break.
        if (index == size) {
            return true;
        } else {

            if (buy) {
                // Converts the local direction to commons-math's OrderDirection by its enum name,
                // so the two enums must keep matching constant names.
                throw new NonMonotonicSequenceException(val[index],
                        value,
                        index,
                        org.apache.commons.math3.util.MathArrays.OrderDirection.valueOf(dir.name()),
                        con);
            } else {
                return false;
            }
        }
    }


    public enum Edge {
        HEAD,
        TAIL,
    }

    public enum Direction {
        INCREASING,
        DECREASING,
    }
}
