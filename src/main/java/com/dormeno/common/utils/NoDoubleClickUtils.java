/*
 * Reports whether a call comes within 500 ms of the previous call, using one static timestamp
 * shared by every caller. After initLastClickTime resets the timestamp to zero, the next call is
 * not counted as a double click.
 */
package com.dormeno.common.utils;

public class NoDoubleClickUtils {

    // 两次点击按钮的最小间隔时间
    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick = false;
        } else {
            isClick = true;
        }
        // The timestamp is updated even on a rejected call, so tapping steadily every 400 ms stays
        // rejected until a gap of more than 500 ms.
        lastClickTime = currentTime;
        return isClick;
    }
}
