package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.File;
import java.util.List;

/**
 * Entry point of the Java crash capture: init sets up the log directory and installs
 * JavaCrashHandler once per process.
 */
public final class CrashHandlerHolder {
    private static final String TAG = "xcrash";
    static final String LOG_DIR_NAME = "tombstones";

    private static boolean initialized = false;
    private static String logDir;

    private CrashHandlerHolder() {
    }

    /**
     * Receives each recorded crash: the log file path (null if none could be written) and the
     * report text when it could not go into the file (else null).
     */
    public interface CrashCallback {
        void onCrash(String logPath, String emergency) throws Exception;
    }

    /**
     * Settings of the crash capture; each setter returns this.
     */
    public static class XCrashConfig {
        String appVersion = null;
        String logDir = null;
        int javaLogCountMax = 10;
        int placeholderCountMax = 0;
        int logFileMaintainDelayMs = 5000;
        int defaultHandler = 0;
        CrashCallback javaCallback = null;

        public XCrashConfig setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public XCrashConfig setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        /** Most crash logs kept; older ones are deleted by the maintenance run. */
        public XCrashConfig setJavaLogCountMax(int max) {
            this.javaLogCountMax = Math.max(1, max);
            return this;
        }

        /** Empty placeholder files kept ready, so a crash can be written without creating a file. */
        public XCrashConfig setPlaceholderCountMax(int max) {
            this.placeholderCountMax = Math.max(0, max);
            return this;
        }

        /** Delay after init before old logs are trimmed and placeholders made. */
        public XCrashConfig setLogFileMaintainDelayMs(int delayMs) {
            this.logFileMaintainDelayMs = Math.max(0, delayMs);
            return this;
        }

        /**
         * 1 chains the process's default uncaught-exception handler; any other value first tries to
         * run before it (see JavaCrashHandler.init).
         */
        public XCrashConfig setDefaultHandler(int defaultHandler) {
            this.defaultHandler = defaultHandler;
            return this;
        }

        public XCrashConfig setJavaCallback(CrashCallback callback) {
            this.javaCallback = callback;
            return this;
        }
    }

    /**
     * Returns CrashCodes.SUCCESS, also when already initialised, or CrashCodes.FAILURE when the
     * context is missing or the log directory cannot be made.
     */
    public static synchronized int init(Context context, XCrashConfig config) {
        if (initialized) {
            return CrashCodes.SUCCESS;
        }
        if (context == null) {
            return CrashCodes.FAILURE;
        }
        if (config == null) {
            config = new XCrashConfig();
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String appId = appContext.getPackageName();
        if (TextUtils.isEmpty(config.appVersion)) {
            try {
                config.appVersion = appContext.getPackageManager().getPackageInfo(appId, 0).versionName;
            } catch (Exception e) {
                config.appVersion = "unknown";
            }
        }
        if (TextUtils.isEmpty(config.logDir)) {
            config.logDir = appContext.getFilesDir() + File.separator + LOG_DIR_NAME;
        }
        File dir = new File(config.logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.debug(TAG, "cannot create log dir " + config.logDir, new Object[0]);
            return CrashCodes.FAILURE;
        }
        logDir = config.logDir;
        int pid = Process.myPid();
        String processName = getProcessName(appContext, pid);

        CrashFileManager.getInstance().initialize(config.logDir, config.javaLogCountMax,
                config.placeholderCountMax, config.logFileMaintainDelayMs);
        JavaCrashHandler.getInstance().init(pid, processName, appId, config.appVersion, config.logDir,
                config.defaultHandler, config.javaCallback);
        initialized = true;
        return CrashCodes.SUCCESS;
    }

    /**
     * The log directory given to init, or null before init.
     */
    static String getLogDir() {
        return logDir;
    }

    private static String getProcessName(Context context, int pid) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
