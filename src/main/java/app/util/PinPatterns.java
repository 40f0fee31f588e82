/*
 * Builds case-insensitive regular expressions for slash-delimited placeholders such as /pin/,
 * /pin0/, /pin[2]/ and /datetime_iso/; every call compiles a new Pattern.
 */
package app.util;

import java.util.regex.Pattern;

import static java.util.regex.Pattern.CASE_INSENSITIVE;

public final class PinPatterns {

    public static Pattern pinPattern() {
        return Pattern.compile("/pin/", Pattern.CASE_INSENSITIVE);
    }

    public static Pattern anyPinPattern() {
        // .? takes one optional character of any kind and #* any run of '#', so /pin/, /pin5/ and
        // /pin1##/ all match.
        return Pattern.compile("/pin.?#*/", CASE_INSENSITIVE);
    }

    public static Pattern pin0Pattern() {
        return Pattern.compile("/pin0.?#*/", CASE_INSENSITIVE);
    }

    public static Pattern pin1Pattern() {
        return Pattern.compile("/pin1.?#*/", CASE_INSENSITIVE);
    }

    public static Pattern pinIndexArrayPattern() {
        // The digits are optional, so both /pin[12]/ and /pin[]/ match.
        return Pattern.compile("/pin\\[\\d*\\]/", CASE_INSENSITIVE);
    }

    public static Pattern pinWithSlashPattern() {
        return Pattern.compile("(/pin/)", CASE_INSENSITIVE);
    }

    public static Pattern datetimeIsoPattern() {
        return Pattern.compile("/datetime_iso/", CASE_INSENSITIVE);
    }
}
