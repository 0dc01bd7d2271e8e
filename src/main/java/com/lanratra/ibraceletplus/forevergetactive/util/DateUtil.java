package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * The band's hour format codes.
     */
    public static final int HOUR_FORMAT_24 = 0;
    public static final int HOUR_FORMAT_12 = 1;

    private static final String[] FIELDS = {"yyyy", "MM", "dd", "HH", "mm", "ss"};
    private static final String[] SEPARATORS = {"", "-", "-", " ", ":", ":"};

    /**
     * Midnight at the start of the day that is days after date's day (before it when negative).
     */
    public static Date getDateOffset(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * The band's hour format for the app's setting: 0 follows the phone, 1 is 12 hours, 2 is 24 hours.
     */
    public static int getHourFormat(Context context, int mode) {
        if (mode == 1) {
            return HOUR_FORMAT_12;
        }
        if (mode == 2) {
            return HOUR_FORMAT_24;
        }
        return DateFormat.is24HourFormat(context) ? HOUR_FORMAT_24 : HOUR_FORMAT_12;
    }

    /**
     * The date's fields from index first to last of year, month, day, hour, minute, second:
     * (1, 4) gives "MM-dd HH:mm".
     */
    public static String getDateString(Date date, int first, int last) {
        StringBuilder pattern = new StringBuilder();
        for (int i = first; i <= last; i++) {
            if (i > first) {
                pattern.append(SEPARATORS[i]);
            }
            pattern.append(FIELDS[i]);
        }
        return new SimpleDateFormat(pattern.toString(), Locale.getDefault()).format(date);
    }
}
