/*
 * Parses date-time text into epoch milliseconds, and only format code 5 is accepted.
 */
package com.qw.sdk.net.utilss;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * 格式 5: yyyy-MM-dd HH:mm:ss
     */
    private static final String FORMAT_5 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间文本转毫秒时间戳
     */
    public static long toTimestamp(String time, int format) throws ParseException {
        if (format != 5) {
            throw new IllegalArgumentException("unknown time format: " + format);
        }
        // Parsed in the device's default time zone, so 1970-01-01 00:00:00 gives 0 only in a UTC
        // zone. A new formatter is made per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FORMAT_5, Locale.CHINA).parse(time).getTime();
    }
}
