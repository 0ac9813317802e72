package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.core.QMConfig;

import java.io.BufferedReader;
import java.io.FileReader;

import app.prefs.SpStore;

/**
 * Device facts (CPU count, memory, storage, screen, HarmonyOS version) and the one-time setup of
 * the device ids: the Android ID and the advertising id.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static int getCpuCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /**
     * Total RAM in KB: MemTotal of /proc/meminfo, or ActivityManager's total memory when that
     * file cannot be read; 0 when neither is known.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String digits = line.replaceAll("[^0-9]", "");
                    if (!digits.isEmpty()) {
                        return Long.parseLong(digits);
                    }
                }
            }
        } catch (Throwable ignore) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        try {
            Context context = AndroidUtils.getAppContext();
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                return info.totalMem / 1024;
            }
        } catch (Throwable ignore) {
        }
        return 0L;
    }

    /**
     * Total size in bytes of the data partition, 0 when unknown.
     */
    public static long getTotalStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /** HarmonyOS platform version, "" on other systems. */
    public static String getHmsOsVersion() {
        return DeviceInfo.getHarmonyVersion();
    }

    /**
     * Loads the Android ID: the stored one, else the system's (which is then stored). It is kept
     * in AdStateHolder.androidIdValue and, through SpStore.setAndroidId, in AppInfo.androidId.
     * Also keeps the network operator code in AdStateHolder.networkOperator, and the screen size.
     */
    public static void initDeviceIds(Context context) {
        if (context == null) {
            return;
        }
        try {
            String androidId = SpStore.getAndroidId();
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    SpStore.setAndroidId(androidId);
                }
            } else {
                SpStore.setAndroidId(androidId);
            }
            if (!TextUtils.isEmpty(androidId)) {
                AdStateHolder.androidIdValue = androidId;
            }
        } catch (Throwable ignore) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            if (!TextUtils.isEmpty(operator)) {
                AdStateHolder.networkOperator = operator;
            }
        } catch (Throwable ignore) {
        }
        // the screen size read as displayWidth and displayHeight by BasePlayerDeck's
        // on-screen check and DragDownBrowserView
        AdStateHolder.displayWidth = ScreenUtils.getScreenWidth(context);
        AdStateHolder.displayHeight = ScreenUtils.getScreenHeight(context);
    }

    /**
     * Sets the advertising id (AdStateHolder.gaid) unless the user refused
     * consent (then the consent state has set the zero id). Order: the id the publisher passes in
     * QMConfig's custom control, then Google Play services' AdvertisingIdClient when it is on
     * the class path, then the last stored id. Play services is asked off the main thread only.
     */
    public static void initAdvertisingId(Context context, QMConfig config) {
        if (AdStateHolder.adsPaused) {
            return;
        }
        String id = null;
        try {
            if (config != null && config.getCustomControl() != null) {
                Object custom = config.getCustomControl().getAdvertisingId();
                id = custom == null ? null : String.valueOf(custom);
            }
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(id) && context != null && !MainThreadUtils.isMainThread()) {
            try {
                Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                Object info = client.getMethod("getAdvertisingIdInfo", Context.class)
                        .invoke(null, context.getApplicationContext());
                if (info != null) {
                    id = (String) info.getClass().getMethod("getId").invoke(info);
                    Object limited = info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
                    AdStateHolder.adTrackingLimited = Boolean.TRUE.equals(limited);
                }
            } catch (Throwable ignore) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = SpStore.getGaId();
        } else {
            SpStore.setGaId(id);
        }
        if (!TextUtils.isEmpty(id)) {
            AdStateHolder.gaid = id;
            AdStateHolder.gaidValue = id;
        }
    }
}
