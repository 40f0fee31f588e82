package app.util;

/**
 * Lenient number parsing for user input, tags and stored values: surrounding spaces are ignored
 * and text that does not parse gives the default.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Parses an int; text that does not parse gives 0. */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    /** An id taken from a key such as a pending-action key; -1 when it does not parse. */
    public static int parseId(String value) {
        return parseInt(value, -1);
    }

    /** An energy amount; decimal text is cut to the whole amount, anything else gives 0. */
    public static int parseAmount(String value) {
        Double amount = parseDouble(value);
        return amount == null ? 0 : amount.intValue();
    }

    /** Null when the text does not parse. */
    public static Double parseDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        Double parsed = parseDouble(value);
        return parsed == null ? defaultValue : parsed.floatValue();
    }

    public static float parseOrDefault(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }
}
