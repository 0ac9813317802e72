package com.telrono.overseas.advlib.__remote__.core.proto.utils;

/**
 * Expiry of values that are kept per calendar day, such as the daily ad counters.
 */
public final class ExpiryUtils {

    private ExpiryUtils() {
    }

    /**
     * True when the value stored under key belongs to an earlier day (local time) than today, and
     * also on the very first check of the key. The check marks the key as current for today, so
     * later calls on the same day return false until the date changes.
     */
    public static boolean isExpired(String key) {
        return DateUtils.checkNewDay(key);
    }
}
