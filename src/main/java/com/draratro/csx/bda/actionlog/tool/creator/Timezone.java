package com.draratro.csx.bda.actionlog.tool.creator;

import java.util.TimeZone;

/**
 * Utility for creating {@link String} of the time zone.
 */
public class Timezone {

    /**
     * The format is "Z" (ISO 8601).
     * So, "+0900" is JST, if the current system time is JST.
     *
     * @return {@link String} of the time zone
     *         holding the current system time.
     */
    public static String stringValue() {

        // The raw offset leaves out daylight saving, so during summer time this differs from the
        // local clock's offset.
        final int timeZoneOffset = TimeZone.getDefault().getRawOffset();

        return stringValue(timeZoneOffset);
    }

    /**
     * @return time zone offset
     *         of the current system time.
     */
    public static int timeZoneOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    /**
     * @param timeZoneOffset from UTC by millisec.
     *
     * @return {@link String} of the time zone
     *         holding the timeZoneOffset.
     */
    public static String stringValue(final int timeZoneOffset) {
        final StringBuilder builder = new StringBuilder();

        int offset = timeZoneOffset;

        // The sign is written first and the magnitude is split, so both parts stay non-negative.
        // For example, -18000000 gives "-0500".
        if (offset < 0) {
            builder.append("-");
            offset *= -1;
        } else {
            builder.append("+");
        }

        final int hour = offset / (60 * 60 * 1000);
        // Minutes left after whole hours; seconds are dropped. For example, 19800000 gives hour 5
        // and min 30, so "+0530".
        final int min = offset % (60 * 60 * 1000) / (60 * 1000);

        addTime(hour, builder);
        addTime(min, builder);

        return builder.toString();
    }

    /**
     * Pads single digits to two. Longer values are appended in full, not cut.
     */
    private static void addTime(final int timeIn, final StringBuilder builder) {
        final String timeStr = String.valueOf(timeIn);
        if (1 == timeStr.length()) {
            builder.append("0");
        }
        builder.append(timeStr);
    }
}
