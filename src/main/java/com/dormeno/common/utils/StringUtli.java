/*
 * Formats text for display in three ways: a timestamp as a relative Chinese label, a string with
 * one coloured range, and a length check in which each CJK ideograph counts twice. The methods
 * share no state, and getFriendlyTimeSpanByNow calls getWeeOfToday to find today's local midnight.
 */
package com.dormeno.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringUtli {

    /**
     * 转换为有意义的时间
     *
     * @param time 时间戳
     * @return 刚刚、 x分钟前、 x小时前、 今天10:27、 昨天15:20、 前天10:00、 2017-03-28
     */
    public static String getFriendlyTimeSpanByNow(long time) {
        long now;
        now = System.currentTimeMillis();
        long span = now - time; //设置与当前时间差值
        // A timestamp later than now falls back to a plain yyyy-MM-dd date instead of a relative
        // label.
        if (span < 0) {
            return TimeUtils.millis2String(time, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        }
        if (span < 1000) {
            return "刚刚";
        } else if (span < 1000 * 60) { //小于1分钟
            return "刚刚";
        } else if (span < 1000 * 60 * 60) {//小于1小时
            long m = span / (1000 * 60);
            return String.format(Locale.getDefault(), "%d分钟前", m);
        } else if (span < 1000 * 60 * 60 * 5) {//小于5小时
            long h = span / (1000 * 60 * 60);
            return String.format(Locale.getDefault(), "%d小时前", h);
        } else {
            long wee = getWeeOfToday();
            // Day labels compare against local midnight, not the span. At 03:00, a time of 21:00
            // the previous day is below wee but within one day of it, so it prints 昨天21:00; %tR
            // renders 24-hour HH:MM.
            if (time >= wee) {//至少是今天
                return "今天" + String.format("%tR", time);
            }
            if (time >= wee - 1000 * 60 * 60 * 24) {
                return "昨天" + String.format("%tR", time);
            }
            if (time >= wee - 1000 * 60 * 60 * 24 * 2) {
                return "前天" + String.format("%tR", time);
            }
            return TimeUtils.millis2String(time, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        }
    }

    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static Spannable setTextColor(String val, int size, int size2, int color) {
        Spannable word = new SpannableString(val);
        // Colours the characters from index size up to, but not including, size2. Both indexes
        // must lie within val with size <= size2, or setSpan throws.
        word.setSpan(new ForegroundColorSpan(color), size, size2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return word;
    }

    /**
     * 判断字符长度 1中文=2个字符，1英文数字空格=1字符
     */

    public static Boolean isLessThanLength(String s, int count) {
        boolean tag = true;
        // The weighted length is never below the raw length, so a string that is already too long
        // is rejected before any replacing. A null s throws here.
        if (s.length() > count) {
            return false;
        }
        // Each character from U+4E00 to U+9FA5 becomes two letters, and the result must be
        // strictly shorter than count. For example, "ab中" becomes "abaa" (length 4), so count 5
        // gives true and count 4 gives false.
        String s1 = s.replaceAll("[[\u4e00-\u9fa5]]", "aa");
        if (s1.length() < count) {
            tag = true;
        } else {
            tag = false;
        }
        return tag;
    }
}
