/*
 * Flags rapid repeat taps with one static timestamp shared by all callers; every call, fast or
 * not, moves the timestamp to now.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

public class FastClickUtils {

    public static long lastClickTime = 0;

    /**
     * 与上次调用间隔不超过500ms时视为快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Calls at 1000, 1400 and 2000 ms return false, true, false.
        if (Math.abs(time - lastClickTime) <= 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
