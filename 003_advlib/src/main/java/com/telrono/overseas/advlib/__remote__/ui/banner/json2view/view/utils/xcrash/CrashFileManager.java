package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import android.os.Handler;
import android.os.Looper;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Files of the crash log directory: creates the log of a crash (reusing a ready placeholder file
 * when there is one), and after a delay trims old logs to the configured count and refills the
 * placeholders.
 */
class CrashFileManager {
    static final String JAVA_LOG_SUFFIX = ".java.xcrash";
    static final String LOG_PREFIX = "tombstone";
    private static final String PLACEHOLDER_PREFIX = "placeholder";
    private static final String PLACEHOLDER_SUFFIX = ".clean.xcrash";

    private static final CrashFileManager instance = new CrashFileManager();

    private String logDir = null;
    private int javaLogCountMax = 10;
    private int placeholderCountMax = 0;

    private CrashFileManager() {
    }

    static CrashFileManager getInstance() {
        return instance;
    }

    void initialize(String logDir, int javaLogCountMax, int placeholderCountMax, int maintainDelayMs) {
        this.logDir = logDir;
        this.javaLogCountMax = javaLogCountMax;
        this.placeholderCountMax = placeholderCountMax;
        Runnable maintain = new Runnable() {
            @Override
            public void run() {
                maintain();
            }
        };
        if (maintainDelayMs > 0 && Looper.getMainLooper() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(maintain, maintainDelayMs);
        } else {
            maintain.run();
        }
    }

    String getLogDir() {
        return logDir;
    }

    /**
     * Creates the file at path (a placeholder is renamed to it when available). Returns null when
     * it cannot be made.
     */
    File createLogFile(String path) {
        if (logDir == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        File[] placeholders = listFiles(PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX);
        if (placeholders != null) {
            for (File placeholder : placeholders) {
                if (placeholder.renameTo(file)) {
                    return file;
                }
            }
        }
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            LogUtils.debug("xcrash", "createLogFile failed: " + e.getMessage(), new Object[0]);
        }
        return null;
    }

    /**
     * Crash logs of the directory, oldest first (the names carry a zero-padded time).
     */
    File[] getJavaLogs() {
        File[] logs = listFiles(LOG_PREFIX, JAVA_LOG_SUFFIX);
        if (logs == null) {
            return new File[0];
        }
        Arrays.sort(logs);
        return logs;
    }

    void maintain() {
        if (logDir == null) {
            return;
        }
        try {
            File[] logs = getJavaLogs();
            for (int i = 0; i < logs.length - javaLogCountMax; i++) {
                if (!logs[i].delete()) {
                    LogUtils.debug("xcrash", "cannot delete old log " + logs[i], new Object[0]);
                }
            }
            File[] placeholders = listFiles(PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX);
            int count = placeholders == null ? 0 : placeholders.length;
            for (int i = count; i < placeholderCountMax; i++) {
                File placeholder = new File(logDir, String.format(Locale.US, "%s_%020d%s",
                        PLACEHOLDER_PREFIX, System.nanoTime(), PLACEHOLDER_SUFFIX));
                if (!placeholder.createNewFile()) {
                    break;
                }
            }
            for (int i = placeholderCountMax; placeholders != null && i < placeholders.length; i++) {
                placeholders[i].delete();
            }
        } catch (Exception e) {
            LogUtils.debug("xcrash", "maintain failed: " + e.getMessage(), new Object[0]);
        }
    }

    private File[] listFiles(final String prefix, final String suffix) {
        if (logDir == null) {
            return null;
        }
        File dir = new File(logDir);
        if (!dir.isDirectory()) {
            return null;
        }
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.startsWith(prefix) && name.endsWith(suffix);
            }
        });
    }
}
