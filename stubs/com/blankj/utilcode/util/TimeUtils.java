/* Stand-in for utilcode's TimeUtils: times as "yyyy-MM-dd HH:mm:ss" by default. */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static DateFormat defaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, defaultFormat());
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static long string2Millis(String time) {
        try {
            return defaultFormat().parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return millis2String(getNowMills());
    }

    /** The span between two times in the given unit (a TimeConstants value), as the absolute value. */
    public static long getTimeSpan(String time1, String time2, int unit) {
        return Math.abs(string2Millis(time1) - string2Millis(time2)) / unit;
    }

    public static String getChineseWeek(long millis) {
        return new SimpleDateFormat("E", Locale.CHINA).format(new Date(millis));
    }
}
