package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;

import java.util.List;

/**
 * Holds the process-wide application context (set once during SDK init) and a few small Android
 * helpers around process and activity state. ContextHolder and ContextUtils hand out the same
 * context.
 */
public final class AndroidUtils {

    private static volatile Context appContext;

    private AndroidUtils() {
    }

    /**
     * Keeps the application context of the given context, so an activity passed here is not
     * leaked. The app facts in AppInfo are filled from it at the same time.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        AdStateHolder.appPkgName = appContext.getPackageName();
        AppInfo.init(appContext);
    }

    /**
     * Returns the context stored by setAppContext. Before that, the current Application is looked
     * up through ActivityThread, so early callers still get a context when one exists.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    setAppContext((Application) app);
                    context = appContext;
                }
            } catch (Throwable ignore) {
            }
        }
        return context;
    }

    /**
     * Same as getAppContext.
     */
    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Name for the SDK's own worker threads, so they can be told apart in thread dumps.
     */
    public static String buildSdkTag(String name) {
        return "cpc_sdk_" + name;
    }

    /**
     * True when no process of this app is in the foreground importance, i.e. none of its
     * activities is visible. With no context or no process information it reports foreground.
     */
    public static boolean isInBackground() {
        Context context = getAppContext();
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid || context.getPackageName().equals(info.processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * The main process is the one named after the package; a process whose name cannot be found
     * counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        String processName = getProcessName(context);
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Opens the launcher activity of an installed package; does nothing when it has none.
     */
    public static void startAppByPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = AppUtils.getLaunchIntent(context, packageName);
        if (intent != null) {
            startIntent(context, intent);
        }
    }

    /**
     * Starts an activity; outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. A failure to
     * start is swallowed.
     */
    public static void startIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
