/*
 * Throws commons-math's NullArgumentException when the given reference is null, and does nothing
 * otherwise.
 */
package math;

import org.apache.commons.math3.exception.NullArgumentException;

public final class NullCheck {

    public static void requireNonNull(Object object) throws NullArgumentException
    {
        if (object == null) {
            throw new NullArgumentException();
        }
    }
}
