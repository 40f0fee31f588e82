/*
 * Compares doubles by how many representable values lie between them, using their raw IEEE-754 bit
 * patterns. almostEqual is the one-step case of almostEqualUlps, and a NaN on either side always
 * makes the result false.
 */
package math;

public class Precision {

    private static final long POS_ZERO_BITS  = Double.doubleToRawLongBits(+0.0d);

    private static final long NEG_ZERO_BITS  = Double.doubleToRawLongBits(-0.0d);

    private static final int POS_ZERO_FLOAT_BITS  = Float.floatToRawIntBits(+0.0f);

    private static final int NEG_ZERO_FLOAT_BITS  = Float.floatToRawIntBits(-0.0f);

    public static final double EPSILON = Double.longBitsToDouble(4368491638549381120L);

    public static final double SAFE_MIN = Double.longBitsToDouble(4503599627370496L);

    public static boolean almostEqual(double number, double someOtherNumber) {
        return almostEqualUlps(number, someOtherNumber, 1);
    }

    /**
     * Same-sign values are compared by the difference of their raw bits, because consecutive
     * doubles of the same sign have consecutive bit patterns. Values of opposite sign get the sum
     * of their distances to zero on each side.
     */
    public static boolean almostEqualUlps(double aDouble, double anotherDouble, int maxUlps) {
        long aBits = Double.doubleToRawLongBits(aDouble);
        long bBits = Double.doubleToRawLongBits(anotherDouble);

        boolean isEqual;
        if (((aBits ^ bBits) & 0x8000000000000000L) == 0L)
        {
            // Same sign: compare the distance between the raw bits
            isEqual = org.apache.commons.math3.util.FastMath.abs(aBits - bBits) <= maxUlps;
        }
        else
        {
            // Different signs: count the distance to zero on both sides
            long distancePos;
            long distanceNeg;
            // The sign bit makes a negative double's bits a negative long, so the smaller bits
            // belong to the negative value.
            if (aBits < bBits) {
                distancePos = bBits - POS_ZERO_BITS;
                distanceNeg = aBits - NEG_ZERO_BITS;
            } else {
                distancePos = aBits - POS_ZERO_BITS;
                distanceNeg = bBits - NEG_ZERO_BITS;
            }
            long ulps = maxUlps;
            // Example: +0.0 against -0.0 gives distancePos 0 and distanceNeg 0, so they are equal
            // for any maxUlps of zero or more.
            isEqual = distancePos <= ulps && distanceNeg <= ulps - distancePos;
        }

        // NaN never equals anything
        return isEqual && !Double.isNaN(aDouble) && !Double.isNaN(anotherDouble);
    }
}
