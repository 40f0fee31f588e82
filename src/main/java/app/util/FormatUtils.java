package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.resources.R;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.PinType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class that contains all required methods to format data, etc.
 */
public final class FormatUtils {

    /**
     * Shared "#.##" format with English symbols, no grouping and HALF_UP rounding, so 2.125 gives
     * "2.13" and 3.0 gives "3". DecimalFormat is not synchronized, so this instance must not be
     * used from several threads at once.
     */
    private static final DecimalFormat DECIMAL_FORMAT = createDefaultFormat();
    /**
     * Whole-number format with HALF_UP rounding, which rounds ties away from zero: 2.5 gives "3"
     * and -2.5 gives "-3".
     */
    private static final DecimalFormat INTEGER_FORMAT = createIntegerFormat();

    /**
     * Parse string as double
     *
     * @param key string to parse
     * @return double, or null for an empty string or a single "-"
     */
    public static Double parseDouble(String key) {
        // An empty string or a lone "-" returns null and never reaches the parser.
        if (TextUtils.isEmpty(key) || key.equals("-")) {
            return null;
        } else {
            return NumberParser.parseDouble(key);
        }
    }

    /**
     * Sets fraction digits of the format. -1 means 0 to 5 digits; values from 0 to 5 set a fixed count,
     * other values are ignored.
     *
     * @param decimalFormat {@link DecimalFormat}
     * @param fractionDigits digits
     */
    public static void setFractionDigits(DecimalFormat decimalFormat, int fractionDigits) {
        // -1 is the flexible mode: 1.5 prints as "1.5", 2.0 as "2", and at most five fraction
        // digits are kept.
        if (fractionDigits == -1) {
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(5);
            return;
        }
        // Out-of-range counts leave the format exactly as it was. They do not reset it.
        if (fractionDigits < 0 || fractionDigits > 5) {
            return;
        }
        decimalFormat.setMinimumFractionDigits(fractionDigits);
        decimalFormat.setMaximumFractionDigits(fractionDigits);
    }

    /**
     * Formats a count with comma separators when it is over 1000.
     *
     * @param addCount the count
     * @return formatted count
     */
    public static String formatCount(int addCount) {
        // Only counts strictly above 1000 are grouped, so 1000 stays "1000" and negatives are
        // never grouped.
        if (addCount > 1000) {
            StringBuilder sb = new StringBuilder();
            sb.append(addCount);

            if (addCount >= 1000000000) {
                sb.insert(sb.length() - 9, ",");
            }
            if (addCount > 1000000) {
                // All offsets are measured from the end, so the thousands insert below still
                // lands right: "1234567" becomes "1,234567", then "1,234,567".
                sb.insert(sb.length() - 6, ",");
            }
            sb.insert(sb.length() - 3, ",");

            return sb.toString();
        }

        return String.valueOf(addCount);
    }

    /**
     * Formats int as string for ipAddress.
     *
     * @param ipAddress the ipAddress.
     * @return string representation of ipAddress
     */
    public static String formatIpAddress(int ipAddress) {
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                (ipAddress & 0xFF),
                (ipAddress >> 8 & 0xFF),
                (ipAddress >> 16 & 0xFF),
                (ipAddress >> 24 & 0xFF));
    }

    /**
     * Formats a pin value, optionally prefixed with the pin name.
     */
    public static String formatPinValue(Pin pin, float value, boolean showPinName, DecimalFormat decimalFormat) {
        // A null pin drops the name even when showPinName is set.
        if (showPinName && pin != null) {
            String valueText = decimalFormat.format(value);
            return joinNameValue(pin.getName(), valueText);
        } else {
            return decimalFormat.format(value);
        }
    }

    /**
     * Formats a pin value text, optionally prefixed with the pin name.
     */
    public static String formatPinText(Pin pin, String value, boolean showPinName) {
        if (showPinName && pin != null) {
            value = normalizeValue(pin, value);
            return joinNameValue(pin.getName(), value);
        } else {
            return normalizeValue(pin, value);
        }
    }

    public static String joinNameValue(String name, String value) {
        // A null name yields the bare value with no ": " prefix.
        return name != null ? name + ": " + value : value;
    }

    public static String joinNameIf(String name, String value, boolean add) {
        return (add && name != null) ? joinNameValue(name, value) : value;
    }

    /**
     * Formats a duration using its largest whole unit.
     *
     * @param context the context.
     * @param timeInMillis the millis to format.
     * @return formatted string.
     */
    public static String formatDurationMs(Context context, int timeInMillis) {
        // Only zero gets its own string. Other values use the largest unit they reach, truncated:
        // 5400000 gives 1 hour and 90000 gives 1 minute. Negative values fall through to
        // milliseconds.
        if (timeInMillis == 0) {
            return context.getString(R.string.duration_zero);
        }

        if (timeInMillis >= 3600000) {
            return context.getString(R.string.duration_hours, timeInMillis / 3600000);
        }

        if (timeInMillis >= 60000) {
            return context.getString(R.string.duration_minutes, timeInMillis / 60000);
        }

        if (timeInMillis >= 1000) {
            return context.getString(R.string.duration_seconds, timeInMillis / 1000);
        }

        return context.getString(R.string.duration_milliseconds, timeInMillis);
    }

    /**
     * Removes all "\"" characters from string.
     *
     * @param inputString the string
     * @return new string
     */
    public static String stripQuotes(String inputString) {
        // Null is treated as empty, so the result is never null.
        if (inputString == null) {
            inputString = "";
        }

        inputString = inputString.replace("\"", "");
        return inputString;
    }

    /**
     * Formats time from {@link Time} model
     *
     * @param time the time value
     * @param is24Hours is 24H mode enabled
     * @param withSeconds should format use seconds in format
     * @return formatted time
     */
    private static String buildTimeString(Time time, boolean is24Hours,
                                          boolean withSeconds, String space, String am, String pm) {
        // An hour of -1 marks an unset time and produces dashes in the same layout as a real time.
        if (time.getHour() == -1) {
            return placeholderTime(is24Hours, withSeconds, space);
        }

        StringBuilder sb = new StringBuilder();

        int amPm = 0;
        int hour = time.getHour();

        // The 12-hour mapping is 0 to 12 am, 12 to 12 pm, 13 to 1 pm, and 24 to 12 am.
        if (!is24Hours) {
            if (hour != 24) {
                if (hour < 12) {
                    if (hour == 0) {
                        hour = 12;
                    }
                } else {
                    amPm = 1;

                    if (hour > 12) {
                        hour = hour - 12;
                    }
                }
            } else {
                hour = 12;
            }
        }

        // Hours, minutes and seconds are zero-padded to two digits. Values of 100 or more are
        // printed unpadded as they are.
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour);
        sb.append(':');

        int min = time.getMin();
        if (min < 10) {
            sb.append('0');
        }
        sb.append(min);

        if (withSeconds) {
            sb.append(':');

            int sec = time.getSec();
            if (sec < 10) {
                sb.append('0');
            }
            sb.append(sec);
        }

        // The space argument sits between the time and the marker, so callers choose " " or ":".
        if (!is24Hours) {
            sb.append(space);
            sb.append(amPm == 0 ? am : pm);
        }

        return sb.toString();
    }

    /**
     * Formats time from {@link Time} model
     *
     * @param time the time value
     * @param is24Hours is 24H mode enabled
     * @param withSeconds should format use seconds in format
     * @return formatted time
     */
    public static String formatTime(Time time, boolean is24Hours,
                                    boolean withSeconds) {
        // For example, 19:05 in 12-hour mode gives "07:05 pm".
        return buildTimeString(time, is24Hours, withSeconds, " ", "am", "pm");
    }

    /**
     * Formats time from {@link Time} model
     *
     * @param time the time value
     * @param is24Hours is 24H mode enabled
     * @return formatted time
     */
    public static String formatClock(Time time, boolean is24Hours) {
        // Seconds are always shown, and the marker is joined with ':'. For example, 19:05:09 in
        // 12-hour mode gives "07:05:09:PM".
        return buildTimeString(time, is24Hours, true, ":", "AM", "PM");
    }

    /**
     * Formats timezone from {@link String} model
     *
     * @param timeZoneId the project's timezone id
     * @return formatted timezone, format example: "(GMT+08:00) Australia/Perth"
     */
    public static String formatTimeZone(String timeZoneId) {
        // A null id uses the device zone. TimeZone.getTimeZone gives GMT for an id it does not
        // know.
        TimeZone timeZone = timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
        return formatZoneLabel(GregorianCalendar.getInstance(timeZone), timeZone);
    }

    public static String formatZoneLabel(Calendar calendar, TimeZone timeZone) {
        calendar.setTimeZone(timeZone);

        // The offset is taken at the calendar's current instant, so daylight saving time in effect
        // at that instant is included.
        int timeDif = timeZone.getOffset(calendar.getTimeInMillis());

        // The sign is dropped here and added back from timeDif. For example, -9000000 ms is -150
        // minutes, which gives hours 2 and minutes 30, so the label reads "-02:30".
        int timeDifHours = Math.abs(timeDif / 1000 / 60 / 60);
        int timeDifMins = Math.abs((timeDif / 1000 / 60) % 60);
        String timeDifStr = String.format(Locale.ENGLISH, "%02d:%02d", timeDifHours, timeDifMins);

        return "(GMT" + (timeDif >= 0 ? "+" : "-") + timeDifStr + ") " + timeZone.getID();
    }

    /**
     * Rounds float value for ui representation.
     *
     * @param pin the pin; virtual pins keep up to two fraction digits
     * @param value the input value.
     * @return string representation of value
     */
    public static String formatValue(Pin pin, float value) {
        // Null pins and all non-virtual pins are rounded to whole numbers. Only virtual pins keep
        // up to two fraction digits.
        if (pin == null || pin.getType() != PinType.VIRTUAL) {
            return INTEGER_FORMAT.format(value);
        } else {
            return DECIMAL_FORMAT.format(value);
        }
    }

    private static String normalizeValue(Pin pin, String value) {
        if (pin != null && pin.getType() != PinType.VIRTUAL) {
            // Integer.MIN_VALUE marks "not parsed". The float fallback truncates toward zero, so
            // "3.7" becomes "3" and "-3.7" becomes "-3". A text that parses to neither, or to
            // exactly MIN_VALUE, is returned unchanged.
            int valueInt = NumberParser.parseInt(value, Integer.MIN_VALUE);
            if (valueInt == Integer.MIN_VALUE) {
                try {
                    valueInt = (int) Float.parseFloat(value);
                } catch (NumberFormatException nfe) {
                    //ignore
                }
            }
            if (valueInt > Integer.MIN_VALUE) {
                value = String.valueOf(valueInt);
            }
        }
        return value;
    }

    public static DecimalFormat createDecimalFormat() {
        // Output uses '.' and '-' whatever the device locale, with no grouping and HALF_UP
        // rounding.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(createSymbols());
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static DecimalFormat createPatternFormat(String pattern) {
        DecimalFormatSymbols symbols = createSymbols();
        final DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static DecimalFormat createFractionFormat(String pattern) {
        // The fraction digit count equals the number of characters between '.' and the next '/'.
        // For example, "x.##/" gives 2 digits and "x./" gives an integer format. Without both
        // characters in that order the result is null.
        int dot = pattern.indexOf('.');
        if (dot >= 0) {
            int slash = pattern.indexOf('/', dot);
            if (slash > dot) {
                int separatorsCount = (slash - dot);
                if (separatorsCount == 1) {
                    return createIntegerFormat();
                } else {
                    DecimalFormat decimalFormat = createDecimalFormat();
                    int digitsCount = separatorsCount - 1;
                    decimalFormat.setMinimumFractionDigits(digitsCount);
                    decimalFormat.setMaximumFractionDigits(digitsCount);
                    return decimalFormat;
                }
            }
        }

        return null;
    }

    private static DecimalFormatSymbols createSymbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        return symbols;
    }

    private static String placeholderTime(boolean is24Hours, boolean withSeconds, String space) {
        String result;
        if (withSeconds) {
            result = "--:--:--";
        } else {
            result = "--:--";
        }
        if (!is24Hours) {
            result += space + "--";
        }
        return result;
    }

    /**
     * Builds a decimal pattern from the part between '.' and the following '/', or null if there is none.
     */
    public static String getFractionPattern(String pattern) {
        // Uses the same '.' to '/' rule as createFractionFormat: "x.##/" gives "#.##" and "x./"
        // gives "#.".
        int dot = pattern.indexOf('.');
        if (dot > -1) {
            int slash = pattern.indexOf('/', dot);
            if (slash > dot) {
                int separatorsCount = (slash - dot);
                if (separatorsCount == 1) {
                    return "#.";
                } else {
                    return "#" + pattern.substring(dot, slash);
                }
            }
        }
        return null;
    }

    /**
     * Creates the default format
     */
    public static DecimalFormat createDefaultFormat() {
        return FormatUtils.createPatternFormat("#.##");
    }

    /**
     * Formats a duration in millis using hours, minutes or seconds.
     */
    public static String formatDuration(Context context, long duration) {
        // Zero is not special-cased here. Anything under a second reports 0 seconds, and units are
        // truncated, not rounded.
        String result;
        if (duration >= 3600000L) {
            result = context.getString(R.string.duration_hours, duration / 3600000L);
        } else if (duration >= 60000L) {
            result = context.getString(R.string.duration_minutes, duration / 60000L);
        } else {
            result = context.getString(R.string.duration_seconds, duration / 1000L);
        }
        return result;
    }

    /**
     * Creates a format without fraction digits.
     */
    public static DecimalFormat createIntegerFormat() {
        DecimalFormat decimalFormat = FormatUtils.createPatternFormat("#");
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat;
    }

    /**
     * Format timezone from {@link String} timezoneId
     *
     * @param tz the timeZoneId.
     * @return formatted timezone. Example: GMT+07:00
     */
    public static String formatGmtOffset(String tz) {
        // Same offset arithmetic as formatZoneLabel, but without the zone id. An unknown id gives
        // "GMT+00:00".
        TimeZone timeZone = tz == null ? TimeZone.getDefault() : TimeZone.getTimeZone(tz);
        Calendar calendar = GregorianCalendar.getInstance(timeZone);
        long timeInMilliseconds = calendar.getTimeInMillis();
        int timeDif = timeZone.getOffset(timeInMilliseconds);

        int timeDifHours = Math.abs(timeDif / 1000 / 60 / 60);
        int timeDifMins = Math.abs((timeDif / 1000 / 60) % 60);
        String timeDifStr = String.format(Locale.ENGLISH, "%02d:%02d", timeDifHours, timeDifMins);

        return "GMT" + (timeDif >= 0 ? "+" : "-") +
                timeDifStr;
    }

    public static boolean isWhole(float value) {
        // 2.0 gives true and 2.5 gives false. NaN casts to 0, so it compares unequal and gives
        // false.
        return Float.compare(value, (int) value) == 0;
    }

}
