package com.te.android.base.views;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Parses the server's date-time strings. */
public class DateFormat {

    /** Server date-time pattern, e.g. "2016-05-21T18:30:00Z" (the same as DateFormats.FROMSERVER). */
    public static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private DateFormat() {
    }

    /**
     * Parses a server date-time; the trailing Z means UTC, so the result can be compared with
     * System.currentTimeMillis(). Throws ParseException for null or malformed text.
     */
    public static Date dateFormat(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }
}
