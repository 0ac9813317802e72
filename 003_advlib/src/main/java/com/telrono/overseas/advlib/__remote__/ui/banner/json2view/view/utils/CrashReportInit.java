package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.os.Looper;
import android.os.MessageQueue;
import android.widget.Toast;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.receiver.NetworkChangeReceiver;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash.CrashFileStore;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash.CrashHandlerHolder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash.CrashReportBuilder;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Sets up crash capture, and uploads saved crash logs each time Wi-Fi connects.
 */
public class CrashReportInit {
    public static void hookToastService() {
        try {
            // getService fills Toast's static sService if it is empty, so the real service is
            // captured here before that field is replaced below.
            final Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            final Object originalService = getServiceMethod.invoke(null);

            Class iNotificationManager = Class.forName("android.app.INotificationManager");

            Object proxy = Proxy.newProxyInstance(Toast.class.getClassLoader(),
                    new Class[]{iNotificationManager},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Only the two enqueue calls change: their first argument, the caller
                            // package name, becomes "android". Every other call passes through
                            // unchanged.
                            if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                args[0] = "android";
                            }
                            // Calls go to the service captured above, so the proxy can only be
                            // installed after that service is fetched.
                            return method.invoke(originalService, args);
                        }
                    });

            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            sServiceField.set(null, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initCrashReporter(int versionInner) {
        LogUtils.debug("xcrash", "xcrash init");
        CrashHandlerHolder.CrashCallback callback = new CrashHandlerHolder.CrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                LogUtils.debug("xcrash", "log path: " + (logPath == null ? "(null)" : logPath) + ", emergency: " + (emergency == null ? "(null)" : emergency));
            }
        };
        CrashHandlerHolder.XCrashConfig config =
                new CrashHandlerHolder.XCrashConfig()
                        .setAppVersion("1.050")
                        .setJavaLogCountMax(6)
                        .setDefaultHandler(versionInner)
                        .setJavaCallback(callback)
                        .setPlaceholderCountMax(3)
                        .setLogFileMaintainDelayMs(5000);

        CrashHandlerHolder.init(AndroidUtils.getAppContext(), config);
        LogUtils.debug("xcrash", "xcrash end");

        // The listener is added once per process, but repeated calls still run
        // CrashHandlerHolder.init again.
        if (wifiListener == null) {
            wifiListener = new NetworkChangeReceiver.OnWifiChangedListener() {
                @Override
                public boolean onWifiChanged(boolean connected) {
                    LogUtils.debug("xcrash", "onWifiChanged=" + connected);
                    if (connected) {
                        reportPendingCrashLogs();
                    }
                    return connected;
                }
            };
            NetworkChangeReceiver.addListener(wifiListener);
        }
    }

    private static NetworkChangeReceiver.OnWifiChangedListener wifiListener;

    private static void reportPendingCrashLogs() {
        // Upload waits until the calling thread's queue is idle, so that thread must have a
        // Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                for (File file : CrashFileStore.getCrashLogFiles()) {
                    reportAndDeleteLog(file.getAbsolutePath(), null);
                }
                // Returning false drops the handler after one run, so each Wi-Fi connect makes a
                // single pass over the stored logs.
                return false;
            }
        });
    }

    /**
     * A log is deleted only after reportCrash returns normally. A failed report leaves the file
     * for the next pass.
     */
    private static void reportAndDeleteLog(String javaLogPath, String nativeLogPath) {
        try {
            BugReporter.reportCrash(CrashReportBuilder.buildReport(javaLogPath, nativeLogPath));
            CrashFileStore.deleteCrashLog(javaLogPath);
        } catch (Exception reportE) {
            reportE.printStackTrace();
        }

    }
}
