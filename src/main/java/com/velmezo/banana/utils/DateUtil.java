package com.velmezo.banana.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Milliseconds since the epoch, as text, to "yyyy-MM-dd HH:mm".
     */
    public static String TimeYMDHM(String millis) {
        // Throws NumberFormatException for non-numeric input. The time is shown in the device's
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
