package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.SdkFlags;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;

/**
 * 日志工具类
 * <p>
 * 该类提供SDK内部的日志输出功能，支持不同级别的日志过滤和格式化。
 * 会根据构建标志自动过滤日志输出。
 * </p>
 * <p>
 * 日志级别说明：
 * <ul>
 * <li>ASSERT (7) - 断言错误，最严重的错误</li>
 * <li>ERROR (6) - 一般错误</li>
 * <li>WARN (5) - 警告信息</li>
 * <li>INFO (4) - 一般信息</li>
 * <li>DEBUG (3) - 调试信息</li>
 * <li>VERBOSE (2) - 详细信息</li>
 * <li>默认 (1) - 输出所有级别</li>
 * </ul>
 * </p>
 *
 * @see Log Android标准日志类
 */
public class LogUtils {

    /**
     * 日志标签前缀
     * 所有日志输出都会带有此前缀，便于过滤和查找
     */
    public static final String TAG = "AdxNode";

    /**
     * 单条日志的最大长度
     * 超过此长度的日志会被自动分割输出
     */
    public static final int MAX_LOG_LENGTH = 2000;

    /**
     * 当前日志级别
     * 根据构建标志自动确定，NO_LOG时为8（不输出），否则根据SHOW_*标志确定级别
     */
    private static final int logLevel;

    /**
     * 日志级别根据构建标志确定
     * <p>
     * 级别优先级（从高到低）：
     * <ul>
     * <li>NO_LOG -> 8（不输出任何日志）</li>
     * <li>SHOW_ASSERT_LOG -> 7（只输出ASSERT级别）</li>
     * <li>SHOW_ERROR_LOG -> 6（输出ERROR及以上级别）</li>
     * <li>SHOW_WARN_LOG -> 5（输出WARN及以上级别）</li>
     * <li>SHOW_INFO_LOG -> 4（输出INFO及以上级别）</li>
     * <li>SHOW_DEBUG_LOG -> 3（输出DEBUG及以上级别）</li>
     * <li>SHOW_VERBOSE_LOG -> 2（输出VERBOSE及以上级别）</li>
     * <li>默认 -> 1（输出所有级别）</li>
     * </ul>
     * </p>
     */
    static {
        // The first matching flag wins, so NO_LOG overrides any SHOW_* flag. ASSERT + 1 (8) is
        // above every level, and VERBOSE - 1 (1) lets every level through.
        if (SdkFlags.containsFlag("NO_LOG")) {
            logLevel = Log.ASSERT + 1;
        } else if (SdkFlags.containsFlag("SHOW_ASSERT_LOG")) {
            logLevel = Log.ASSERT;
        } else if (SdkFlags.containsFlag("SHOW_ERROR_LOG")) {
            logLevel = Log.ERROR;
        } else if (SdkFlags.containsFlag("SHOW_WARN_LOG")) {
            logLevel = Log.WARN;
        } else if (SdkFlags.containsFlag("SHOW_INFO_LOG")) {
            logLevel = Log.INFO;
        } else if (SdkFlags.containsFlag("SHOW_DEBUG_LOG")) {
            logLevel = Log.DEBUG;
        } else if (SdkFlags.containsFlag("SHOW_VERBOSE_LOG")) {
            logLevel = Log.VERBOSE;
        } else {
            logLevel = Log.VERBOSE - 1;
        }
    }

    /**
     * 敏感日志启用标志
     * 控制是否输出敏感信息日志
     * NO_SENSITIVE_LOGCAT存在时禁用此类日志
     */
    private static final boolean sensitiveLogEnabled = !SdkFlags.containsFlag("NO_SENSITIVE_LOGCAT");

    /**
     * 详细日志启用标志
     * 控制是否输出详细的调试信息
     * NO_CRAP_LOG存在时禁用此类日志
     */
    private static final boolean crapLogEnabled = !SdkFlags.containsFlag("NO_CRAP_LOG");

    /**
     * 调试日志启用标志
     * 控制是否输出调试级别的日志
     */
    private static final boolean debugLogEnabled = SdkFlags.containsFlag("DEBUG_LOG");

    /**
     * TAG日志启用标志
     * 通过系统属性控制，需要设置adb shell setprop log.tag.cpc_sdk_tag DEBUG
     */
    public static boolean tagLogEnabled = isLoggable("cpc_sdk_tag", Log.DEBUG);

    /**
     * Debug mode as isDebugEnabled reports it, as a field (read by the app-side secure codec).
     */
    public static boolean debugMode = debugLogEnabled || tagLogEnabled;

    /**
     * Verbose output, by the same system property as tagLogEnabled at VERBOSE level
     * (adb shell setprop log.tag.cpc_sdk_tag VERBOSE).
     */
    public static boolean verbose = isLoggable("cpc_sdk_tag", Log.VERBOSE);

    /**
     * API日志启用标志
     * 通过系统属性控制，需要设置adb shell setprop log.tag.cpc_sdk_api_tag VERBOSE
     */
    public static boolean apiTagLogEnabled = isLoggable("cpc_sdk_api_tag", Log.VERBOSE);

    /**
     * V6版本日志启用标志
     * 通过系统属性控制，需要设置adb shell setprop log.tag.cpc_sdk_v6_log VERBOSE
     */
    public static boolean v6LogEnabled = isLoggable("cpc_sdk_v6_log", Log.VERBOSE);

    /**
     * 核心日志输出方法
     * <p>
     * 根据日志级别和标志决定是否输出日志。支持格式化字符串和长日志分割。
     * </p>
     *
     * @param lvl     日志级别
     * @param tag     日志标签
     * @param tips    日志内容
     * @param objects 格式化参数（可选）
     */
    public static void log(int lvl, String tag, String tips, Object... objects) {
        // The level only matters when DEBUG_LOG or AdStateHolder.debug is on. tagLogEnabled alone
        // prints every level, even under NO_LOG.
        boolean shouldLog = (logLevel <= lvl && (debugLogEnabled || Boolean.valueOf(AdStateHolder.debug))) || tagLogEnabled;

        if (shouldLog) {
            if (objects != null && objects.length > 0) {
                // Formatting happens only when arguments are given, so a literal % with no
                // arguments passes through untouched.
                tips = String.format(tips, objects);
            }
            String log = tips;
            // Every tag gets this fixed suffix, so logcat filters must include it.
            tag = tag + "1.050";

            printLong(lvl, tag, log);
        }
    }

    /**
     * 输出长日志（自动分割）
     * <p>
     * 当日志超过最大长度时，自动分割成多段输出，每段都会添加序号标记。
     * </p>
     *
     * @param lvl  日志级别
     * @param tag  日志标签
     * @param log  日志内容
     */
    private static void printLong(int lvl, String tag, String log) {
        // Example: 4500 chars print as tag[1] with 2000, tag[2] with 2000 and tag[3] with 500.
        // Exactly 2000 chars print once under the bare tag.
        if (log.length() > MAX_LOG_LENGTH) {
            int i = 0;
            String subString = log;
            while (subString.length() > MAX_LOG_LENGTH) {
                i++;
                Log.println(lvl, tag + "[" + i + "]", subString.substring(0, MAX_LOG_LENGTH));
                subString = subString.substring(MAX_LOG_LENGTH);
            }
            if (subString.length() <= MAX_LOG_LENGTH) {
                Log.println(lvl, tag + "[" + (i + 1) + "]", subString);
            }
        } else {
            Log.println(lvl, tag, log);
        }
    }

    /**
     * 输出INFO级别日志
     * <p>
     * 用于输出一般信息。
     * </p>
     *
     * @param TAG     日志标签
     * @param message 日志内容
     * @param objects 格式化参数（可选）
     */
    public static void info(String TAG, String message, Object... objects) {
        log(Log.INFO,TAG,message,objects);
    }

    /**
     * 输出VERBOSE级别日志
     * <p>
     * 用于输出详细的调试信息。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     * @param objects 格式化参数（可选）
     */
    public static void verbose(String tag, String object, Object... objects) {
        log(Log.VERBOSE, tag, object, objects);
    }

    /**
     * 输出WARN级别日志
     * <p>
     * 用于输出警告信息。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     * @param objects 格式化参数（可选）
     */
    public static void warn(String tag, String object, Object... objects) {
        log(Log.WARN, tag, object, objects);
    }

    /**
     * 输出ERROR级别日志
     * <p>
     * 用于输出错误信息。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     * @param objects 格式化参数（可选）
     */
    public static void error(String tag, String object, Object... objects) {
        log(Log.ERROR, tag, object, objects);
    }

    /**
     * ERROR日志, 使用AdxNode标签
     */
    public static void error(String object) {
        error(TAG, object);
    }

    /**
     * 输出DEBUG级别日志
     * <p>
     * 用于输出调试信息。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     * @param objects 格式化参数（可选）
     */
    public static void debug(String tag, String object, Object... objects) {
        log(Log.DEBUG, tag, object, objects);
    }

    /**
     * 输出敏感日志
     * <p>
     * 用于输出可能包含敏感信息的日志。NO_SENSITIVE_LOGCAT存在时不输出。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     */
    public static void logSensitive(String tag, String object) {
        // Under NO_SENSITIVE_LOGCAT nothing prints. Otherwise the message still passes through the
        // checks in log.
        if (sensitiveLogEnabled) {
            info(tag, object);
        }
    }

    /**
     * 直接输出INFO级别日志
     * <p>
     * 绕过级别检查，直接输出日志。
     * </p>
     *
     * @param tag     日志标签
     * @param object  日志内容
     * @param objects 格式化参数（可选）
     */
    public static void infoDirect(String tag, String object, Object... objects) {
        // Skips logLevel and every enable flag; it shares only the formatting and the tag suffix
        // with log.
        if (objects != null && objects.length > 0) {
            object = String.format(object, objects);
        }
        String log = object;
        tag = tag + "1.050";
        Log.i(tag, log);
    }

    /**
     * 根据对象输出详细日志
     * <p>
     * 使用对象的类名作为日志标签输出详细信息。
     * </p>
     *
     * @param o      对象实例
     * @param object 日志内容
     */
    public static void logByObject(@NonNull Object o, String object) {
        logByClass(o.getClass(), object);
    }

    /**
     * 根据类输出详细日志
     * <p>
     * 使用类名作为日志标签输出详细信息。
     * </p>
     *
     * @param clazz  类对象
     * @param object 日志内容
     */
    public static void logByClass(@NonNull Class<?> clazz, String object) {
        if (crapLogEnabled) {
            String tag = clazz.getSimpleName();
            // getSimpleName is empty for anonymous classes, hence the fallback tag.
            if (TextUtils.isEmpty(tag)) {
                tag = "crap";
            }
            // Goes out at DEBUG, so it also needs the checks in log, not just crapLogEnabled.
            debug(tag, object);
        }
    }

    /**
     * 检查是否可记录指定标签的日志
     * <p>
     * 通过系统属性检查日志标签是否启用。
     * </p>
     *
     * @param tag          日志标签
     * @param defaultLevel 要检查的日志级别
     * @return 如果标签可记录返回true，否则返回false
     */
    private static boolean isLoggable(String tag, int defaultLevel) {
        // Any failure reading the tag property counts as disabled. The public flags using this are
        // read once at class load, unless they are reassigned later.
        try {
            return Log.isLoggable(tag, defaultLevel);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 以AdxNode标签输出INFO日志
     *
     * @param object 日志内容
     */
    public static void logInfo(String object) {
        info(TAG, object);
        logFlag(true,object);
    }

    /**
     * 预留的日志标志方法，当前不做任何处理。
     *
     * @param isSDK SDK标志
     * @param object 日志内容
     */
    public static void logFlag(boolean isSDK,String object){
    }

    /** Same as logFlag. */
    public static void log(boolean isSDK, String object) {
        logFlag(isSDK, object);
    }

    /** A DEBUG level message under the given tag. */
    public static void log(String tag, String object) {
        log(Log.DEBUG, tag, object);
    }

    /**
     * 输出堆栈跟踪日志
     * <p>
     * 输出当前调用堆栈信息，仅在调试模式下生效。
     * </p>
     *
     * @param object 日志内容
     */
    public static void logStackTrace(String object){
        // Works only when AdStateHolder.debug is set. The trace goes through printStackTrace, not
        // through log or its flags.
        if(AdStateHolder.debug){
            Log.w("debug", "=============================================================");
            new Exception(object).printStackTrace();;
            Log.w("debug", "=============================================================");
        }
    }

    /**
     * 检查是否启用调试日志
     * <p>
     * 判断当前是否启用了调试日志输出。
     * </p>
     *
     * @return 如果启用调试日志返回true，否则返回false
     */
    public static boolean isDebugEnabled() {
        // Same flag test as log but without the level, so true does not mean every level prints.
        return debugLogEnabled || Boolean.valueOf(AdStateHolder.debug) || tagLogEnabled;
    }
}
