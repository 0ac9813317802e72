package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceRiskChecker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device signals for the anti-fraud report: hardware and build facts, emulator, root and debug
 * traces, developer settings, network setup, battery and screen. Collection is local only and
 * may take some milliseconds, so AsyncNetReporter runs it off the main thread and adds an "opt_"
 * prefix to every key.
 */
public final class AntiFraudCollector {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"
    };

    private AntiFraudCollector() {
    }

    /**
     * Never null. A signal that cannot be read is left out; a null context gives only the
     * context-free signals.
     */
    public static Map<String, String> collect(Context context) {
        Map<String, String> data = new HashMap<String, String>();
        // build
        put(data, "model", Build.MODEL);
        put(data, "brand", Build.BRAND);
        put(data, "manufacturer", Build.MANUFACTURER);
        put(data, "device", Build.DEVICE);
        put(data, "product", Build.PRODUCT);
        put(data, "hardware", Build.HARDWARE);
        put(data, "board", Build.BOARD);
        put(data, "fingerprint", Build.FINGERPRINT);
        put(data, "build_tags", Build.TAGS);
        put(data, "os_version", Build.VERSION.RELEASE);
        put(data, "sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        put(data, "cpu_abi", Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        put(data, "cpu_count", String.valueOf(Runtime.getRuntime().availableProcessors()));

        // environment
        put(data, "emulator", flag(isEmulator()));
        put(data, "rooted", flag(isRooted()));
        put(data, "debugger", flag(Debug.isDebuggerConnected() || Debug.waitingForDebugger()));
        put(data, "uptime_ms", String.valueOf(SystemClock.elapsedRealtime()));
        put(data, "timezone", TimeZone.getDefault().getID());
        put(data, "language", Locale.getDefault().toString());

        // network
        try {
            put(data, "vpn", flag(DeviceRiskChecker.isVpnConnected()));
            put(data, "proxy", flag(DeviceRiskChecker.isWifiProxy()));
            put(data, "net_type", NetworkUtils.getCurrentNetworkTypeName());
        } catch (Throwable ignore) {
        }

        if (context == null) {
            return data;
        }

        // settings
        try {
            put(data, "adb_enabled", String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0)));
            put(data, "dev_options", String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)));
        } catch (Throwable ignore) {
        }

        // battery
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    put(data, "battery_level", String.valueOf(level * 100 / scale));
                }
                int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                put(data, "charging", flag(plugged != 0));
                put(data, "battery_temp", String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)));
            }
        } catch (Throwable ignore) {
        }

        // screen
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            put(data, "screen", dm.widthPixels + "x" + dm.heightPixels);
            put(data, "density", String.valueOf(dm.densityDpi));
        } catch (Throwable ignore) {
        }

        // host app
        try {
            put(data, "pkg", context.getPackageName());
            put(data, "installer", context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Throwable ignore) {
        }
        return data;
    }

    /**
     * Build values typical of the stock emulators, or the files their images ship.
     */
    static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.contains("sdk") || product.contains("emulator") || product.contains("simulator")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))) {
            return true;
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * test-keys builds or an su binary in one of the usual places.
     */
    static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static void put(Map<String, String> data, String key, String value) {
        data.put(key, value == null ? "" : value);
    }
}
