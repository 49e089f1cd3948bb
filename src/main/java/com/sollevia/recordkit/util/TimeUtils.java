/*
 * Integer division drops leftover milliseconds, so 125400 ms gives 125 s and "02:05", and 6000000
 * ms gives "100:00".
 */
package com.sollevia.recordkit.util;

import java.util.Locale;

/**
 * 录音、播放的时长显示
 */
public class TimeUtils {

    /**
     * 毫秒转为 分:秒，如 65000 -> "01:05"
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
