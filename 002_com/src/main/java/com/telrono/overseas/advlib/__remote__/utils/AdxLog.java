/*
 * Static logging front end over android.util.Log. The level wrappers pass an Android priority to
 * printLog, which formats the message, checks the gates, adds a fixed suffix to the tag and hands
 * the text to printChunked, so long text is split across several logcat lines. Every gate reads
 * static flags that the static initializer sets once, from SdkFlags and from Log.isLoggable on
 * three tags. A changed flag therefore takes effect only in a new process. The class also offers
 * class-named tags, an ungated raw info path and a stack dump for debug builds.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.SdkFlags;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;

public class AdxLog {
    public static final String DEFAULT_TAG = "AdxNode";
    public static final int MAX_LOG_LENGTH = 2000;
    /**
     * Lowest priority printLog accepts: 8 suppresses every level and 1 lets all of them through.
     */
    private static final int logLevel;
    private static final boolean sensitiveLogEnabled;
    private static final boolean crapLogEnabled;
    private static final boolean debugLogEnabled;
    public static boolean sdkTagLoggable;
    public static boolean sdkApiTagLoggable;
    public static boolean v6LogLoggable;

    public AdxLog() {
    }

    /**
     * By precedence the test reads (level at or above logLevel, and debug output on) or
     * sdkTagLoggable, so a loggable cpc_sdk_tag prints every level whatever logLevel is.
     * Formatting happens only when arguments are given, so a message holding % with no arguments
     * is printed as is.
     */
    public static void printLog(int level, String tag, String msgFormat, Object... args) {
        if (logLevel <= level && (debugLogEnabled || AppInfo.isDebug) || sdkTagLoggable) {
            String msg;
            if (args != null && args.length > 0) {
                msg = String.format(msgFormat, args);
            } else {
                msg = msgFormat;
            }

            printChunked(level, tag + "1.049", msg);
        }

    }

    /**
     * Text over 2000 chars is cut into 2000-char pieces, each tagged with a 1-based [n]. For
     * example, 4500 chars gives [1] and [2] of 2000 chars each and [3] with the last 500.
     */
    private static void printChunked(int level, String tag, String msg) {
        int msgLen = msg.length();
        if (msgLen > 2000) {
            int index = 0;

            int chunk = msgLen;
            for (; chunk > 2000; chunk = msg.length()) {
                ++index;
                Log.println(level, tag + "[" + index + "]", msg.substring(0, 2000));
                msg = msg.substring(2000);
            }

            if (chunk <= 2000) {
                int tailIndex = index + 1;
                Log.println(level, tag + "[" + tailIndex + "]", msg);
            }

        } else {
            Log.println(level, tag, msg);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        printLog(4, tag, msg, args);
    }

    public static void verbose(String tag, String msg, Object... args) {
        printLog(2, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        printLog(5, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        printLog(6, tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        printLog(3, tag, msg, args);
    }

    /**
     * Drops the message when the NO_SENSITIVE_LOGCAT flag is set; otherwise printLog's gate still
     * applies.
     */
    public static void sensitiveInfo(String tag, String msg) {
        if (sensitiveLogEnabled) {
            info(tag, msg);
        }

    }

    /**
     * Skips every level and flag gate and never splits long text.
     */
    public static void infoRaw(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }

        Log.i(tag + "1.049", msg);
    }

    public static void logWithObjectTag(@NonNull Object msg, String content) {
        logWithClassTag(msg.getClass(), content);
    }

    /**
     * An anonymous class has an empty simple name, so "crap" is used as the tag.
     */
    public static void logWithClassTag(@NonNull Class<?> msg, String content) {
        if (crapLogEnabled) {
            String tag = msg.getSimpleName();
            if (TextUtils.isEmpty(tag)) {
                tag = "crap";
            }

            debug(tag, content);
        }
    }

    /**
     * Log.isLoggable can throw, for example on a tag the platform rejects, so any failure counts
     * as not loggable and the static initializer cannot fail here.
     */
    private static boolean isLoggable(String tag, int level) {
        try {
            return Log.isLoggable(tag, level);
        } catch (Throwable e) {
            return false;
        }
    }

    public static void logError(String errorMessage) {
        info("AdxNode", errorMessage);
        logDisabled(true, errorMessage);
    }

    public static void logDisabled(boolean disabledLog, String errMsg) {
    }

    static {
        // The first flag found in this order wins, so NO_LOG overrides every SHOW_ flag; with none
        // of them set, the level is 1.
        logLevel = SdkFlags.containsFlag("NO_LOG") ? 8 : (SdkFlags.containsFlag("SHOW_ASSERT_LOG") ? 7 : (SdkFlags.containsFlag("SHOW_ERROR_LOG") ? 6 : (SdkFlags.containsFlag("SHOW_WARN_LOG") ? 5 : (SdkFlags.containsFlag("SHOW_INFO_LOG") ? 4 : (SdkFlags.containsFlag("SHOW_DEBUG_LOG") ? 3 : (SdkFlags.containsFlag("SHOW_VERBOSE_LOG") ? 2 : 1))))));
        sensitiveLogEnabled = !SdkFlags.containsFlag("NO_SENSITIVE_LOGCAT");
        crapLogEnabled = !SdkFlags.containsFlag("NO_CRAP_LOG");
        debugLogEnabled = SdkFlags.containsFlag("DEBUG_LOG");
        sdkTagLoggable = isLoggable("cpc_sdk_tag", 3);
        sdkApiTagLoggable = isLoggable("cpc_sdk_api_tag", 2);
        v6LogLoggable = isLoggable("cpc_sdk_v6_log", 2);
    }

    /**
     * Prints the stack of a new Exception between two separator lines to show the caller's path;
     * nothing is thrown.
     */
    public static void printTrace(String msg) {
        if (AppInfo.isDebug) {
            String tag = "debug";
            Log.w(tag, "=============================================================");
            (new Exception(msg)).printStackTrace();
            Log.w(tag, "=============================================================");
        }
    }

    public static boolean isDebugEnabled() {
        return debugLogEnabled || AppInfo.isDebug || sdkTagLoggable;
    }
}
