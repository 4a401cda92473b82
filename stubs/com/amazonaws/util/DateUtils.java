// Stand-in for com.amazonaws.util.DateUtils (AWS Android SDK core): copies of dates, and one date
// format per pattern and thread (GMT, US English), as HTTP headers use them.
package com.amazonaws.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DateUtils {
    private static final Map<String, ThreadLocal<SimpleDateFormat>> FORMATS = new HashMap<>();

    private DateUtils() {
    }

    public static Date cloneDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    public static ThreadLocal<SimpleDateFormat> getSimpleDateFormat(final String pattern) {
        synchronized (FORMATS) {
            ThreadLocal<SimpleDateFormat> format = FORMATS.get(pattern);
            if (format == null) {
                format = new ThreadLocal<SimpleDateFormat>() {
                    @Override
                    protected SimpleDateFormat initialValue() {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        return dateFormat;
                    }
                };
                FORMATS.put(pattern, format);
            }
            return format;
        }
    }
}
