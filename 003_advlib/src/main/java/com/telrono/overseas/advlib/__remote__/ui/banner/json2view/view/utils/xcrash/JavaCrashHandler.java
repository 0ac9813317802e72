/*
 * Records uncaught Java exceptions whose stack trace points at the SDK, writing each one to a
 * tombstone log file and passing the file path or the report text to a callback. init must run
 * first: it stores process and app identity and then either replaces Thread's hidden pre-handler
 * by reflection or installs itself as the default handler, keeping the previous one. When an
 * exception arrives, uncaughtException renders the trace and filters it. writeCrashLog then gets a
 * file from CrashFileManager and fills it with buildReport's text and the foreground state.
 * Afterwards control passes to any saved previous handler.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.CrashReportInit;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("StaticFieldLeak")
class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so crashTime is fixed when the class loads, not when a crash happens.
     */
    private static final JavaCrashHandler instance = new JavaCrashHandler();

    private int pid;
    private String processName;
    private String appId;
    private String appVersion;
    private String channel;
    private final Date crashTime = new Date();
    private CrashHandlerHolder.CrashCallback crashCallback;
    /**
     * Set only when init falls back to the default-handler path; when the pre-handler hook
     * succeeds it stays null and nothing is forwarded.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private JavaCrashHandler() {
    }

    static JavaCrashHandler getInstance() {
        return instance;
    }

    // Replaces Thread's hidden uncaughtExceptionPreHandler so the original one runs first, then this handler.
    private boolean hookPreHandler() {
        boolean hookOK = false;
        try {
            Field preHandlerField = Thread.class.getDeclaredField("uncaughtExceptionPreHandler");
            preHandlerField.setAccessible(true);
            // The field is static, so it is read with a null receiver; the value may be null.
            final Object loggingHandler = preHandlerField.get(null);
            LogUtils.debug("AdxNode", "loggingHandler =" + loggingHandler, new Object[0]);
            Thread.UncaughtExceptionHandler preHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    LogUtils.debug("AdxNode", "preHandler uncaughtException start", new Object[0]);
                    try {
                        // The saved handler is typed as Object, so its uncaughtException is
                        // reached through the interface method by reflection.
                        Method method = Thread.UncaughtExceptionHandler.class.getDeclaredMethod("uncaughtException", Thread.class, Throwable.class);
                        method.setAccessible(true);

                        method.invoke(loggingHandler, thread, throwable);

                    } catch (Throwable t) {
                        LogUtils.debug("AdxNode", "preHandler uncaughtException exception", new Object[0]);
                    }

                    JavaCrashHandler.this.uncaughtException(thread, throwable);
                    LogUtils.debug("AdxNode", "preHandler uncaughtException end", new Object[0]);
                }
            };

            preHandlerField.set(null, preHandler);

            hookOK = true;
        } catch (Throwable e) {
            LogUtils.debug("AdxNode", "preHandler hook exception:" + e.getMessage(), new Object[0]);
        }

        return hookOK;
    }

    private void writeCrashLog(Thread thread, String ex, String exdesc) {
        File log = null;
        String emergency = null;
        final Date now = new Date();

        try {
            // Example: channel "c", crashTime 1000 ms, version "1.0", process "p" gives
            // "c/tombstone_00000000000001000000_1.0__p.java.xcrash", the milliseconds times 1000
            // padded to 20 digits.
            log = CrashFileManager.getInstance().createLogFile(String.format(Locale.US, "%s/%s_%020d_%s__%s%s",
                    channel, "tombstone", crashTime.getTime() * 1000, appVersion, processName, ".java.xcrash"));
        } catch (Exception e) {
            LogUtils.debug("xcrash", "JavaCrashHandler write log file failed", new Object[0]);

        }

        try {
            emergency = buildReport(now, thread, ex, exdesc);
        } catch (Exception e) {
            LogUtils.debug("xcrash", "JavaCrashHandler getEmergency failed", new Object[0]);

        }

        if (log != null) {
            RandomAccessFile raf = null;
            try {
                // Mode "rws" writes content and metadata to storage synchronously on each write,
                // so the data is kept even if the process dies right after.
                raf = new RandomAccessFile(log, "rws");
                if (emergency != null) {
                    raf.write(emergency.getBytes("UTF-8"));
                }
                // Report was written to the file, so the callback no longer receives it.
                emergency = null;
                raf.write(("\nforeground:\n" + (AndroidUtils.isInBackground() ? "no" : "yes") + "\n\n").getBytes("UTF-8"));
            } catch (Exception e) {
                // If writing the report throws before emergency is cleared, the callback still
                // gets the report text as a fallback.
                LogUtils.debug("xcrash", "JavaCrashHandler write log file failed", new Object[0]);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (crashCallback != null) {
            try {
                // The callback gets the path when a file was created, and the report text only
                // when it did not reach the file.
                crashCallback.onCrash(log == null ? null : log.getAbsolutePath(), emergency);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String buildReport(Date now, Thread thread, String ex, String exdesc) {
        String emergency = ReportBuilder.buildLogHeader(crashTime, now, "java", appId, appVersion);

        // myTid is the thread running this handler, while the name comes from the thread that
        // threw.
        emergency += ("pid: " + pid + ", tid: " + android.os.Process.myTid() + ", name: " + thread.getName() + "  >>> " + processName + " <<<\n");
        emergency += ("\nexception desc:\n" + ex + "\n\njava stacktrace:\n" + exdesc);

        return emergency;
    }

    void init(int pid, String processName, String appId, String appVersion, String channel, int useDefaultHandler, CrashHandlerHolder.CrashCallback callback) {
        this.pid = pid;
        // An empty or null name becomes "unknown" so file names and report lines always contain
        // something.
        this.processName = TextUtils.isEmpty(processName) ? "unknown" : processName;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
        this.crashCallback = callback;


        boolean exceptionPreHandler = false;
        try {
            LogUtils.debug("AdxNode", "userDefaultHandler=" + useDefaultHandler, new Object[0]);
            // A value of 1 skips the hook; any other value tries it first.
            if (useDefaultHandler != 1) {
                exceptionPreHandler = hookPreHandler();
                LogUtils.debug("AdxNode", "exceptionPreHandler result=" + exceptionPreHandler, new Object[0]);
            }

            // Reached when the hook was skipped or failed; the previous default handler is saved
            // so uncaughtException can chain to it.
            if (!exceptionPreHandler) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                LogUtils.debug("AdxNode", "defaultHandler=" + defaultHandler, new Object[0]);
                Thread.setDefaultUncaughtExceptionHandler(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogUtils.debug("AdxNode", "uncaughtException", new Object[0]);

            StringWriter stringWriter = new StringWriter();
            // printStackTrace includes the "Caused by" chains, so a cause thrown inside the SDK is
            // also matched by the checks below.
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String exdesc = stringWriter.toString();

            // Only crashes whose stack trace involves the SDK are recorded.
            boolean isSdkException = false;
            if (exdesc.contains("com.telrono.overseas.advlib")) {
                isSdkException = true;
            }
            // A second check: DOTALL lets ".*" cross the trace's line breaks, so the pattern is
            // matched anywhere in the whole multi-line text.
            String regex = ".*([.]|[ ])oqmo[a-z]?.oqmo([a-z])?(.).*";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(exdesc);
            if (matcher.matches()) {
                isSdkException = true;
            }

            if (isSdkException) {
                LogUtils.debug("AdxNode", "uncaughtException record", new Object[0]);

                // getMessage may be null, and string concatenation then puts "null" into the
                // report.
                writeCrashLog(thread, throwable.getMessage(), exdesc);
            }

        } catch (Exception e) {
            // Any failure while recording is reported and then dropped, so the previous handler is
            // still called below.
            BugReporter.report(CrashReportInit.class, "UncaughtException_hookCrashReportHandler", e);
        }

        // Runs whether or not the crash was recorded, so the previous handler always sees the
        // exception when one was saved.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
