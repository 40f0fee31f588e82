package transport.http2;

import java.util.Arrays;

public final class Settings2 {

    /**
     * Clears all values and set flags.
     */
    void clear() {
        set_flags = 0;
        Arrays.fill(values, 0);
    }

    /**
     * Returns the value stored for the given id.
     *
     */
    int get(int id) {
        // There is no range check: an id outside 0..9 throws ArrayIndexOutOfBoundsException, and
        // an unset id returns 0.
        return values[id];
    }

    /**
     * Returns the header table size, or -1 if it was not set.
     */
    int getHeaderTableSize() {
        // -1 distinguishes an unset size from an explicit 0.
        return ((set_flags & 1 << 1) != 0)
                ? values[1] : -1;
    }

    /** Returns the initial window size, or 65535 if it was not set. */
    int getInitialWindowSize() {

        return ((set_flags & 1 << 7) != 0)
                ? values[7]
                : 65535;
    }

    /**
     * Returns the maximum number of concurrent streams, or {@code defaultValue} if it was not set.
     *
     */
    int getMaxConcurrentStreams(int defaultValue) {
        return ((set_flags & 1 << 4) != 0)
                ? values[4]
                : defaultValue;
    }

    /**
     * Returns the maximum frame size, or {@code defaultValue} if it was not set.
     *
     */
    int getMaxFrameSize(int defaultValue) {
        return ((set_flags & 1 << 5) != 0)
                ? values[5] : defaultValue;
    }

    /**
     * Returns whether a value was set for the given id.
     *
     */
     boolean isSet(int id) {
        return ((1 << id) & set_flags) != 0;
    }

    /**
     * Copies every value that is set in {@code other} into this instance.
     *
     */
    void merge(Settings2 other) {
        // The bound 10 matches values.length.
        for (int i = 0; i < 10; i++) {
            if (!other.isSet(i)) continue;
            set(i, other.get(i));
        }
    }

    /** Stores the value for the given id; ids out of range are ignored. */
    Settings2 set(int id, int value) {
        if (id < 0 || id >= values.length) {
            return this;
        }

        set_flags |= 1 << id;
        values[id] = value;

        return this;
    }

    /**
     * Returns the number of values that are set.
     */
    int size() {
        // For example, ids 1 and 7 set gives set_flags 0x82, so the size is 2.
        return Integer.bitCount(set_flags);
    }


    private int set_flags;
    /**
     * Ids run 0..9, and bit i of set_flags marks values[i] as set.
     */
    private final int[] values = new int[10];

}
