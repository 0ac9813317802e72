package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.SpStore;

/**
 * Day rollover checks kept in the SDK preferences, and duration formatting.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True on the first call for this key on a calendar day (local time), also the very first
     * call; the day is then stored, so later calls on the same day return false.
     */
    public static synchronized boolean checkNewDay(String key) {
        String spKey = SpStore.IS_NEW_DAY + "_" + key;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SpStore.getString(spKey, ""))) {
            return false;
        }
        SpStore.setString(spKey, today);
        return true;
    }

    /**
     * A duration in seconds as minutes and seconds, "mm:ss" (75 gives "01:15"); negative values
     * count as 0.
     */
    public static String formatMinutes(long seconds) {
        long s = Math.max(0L, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
