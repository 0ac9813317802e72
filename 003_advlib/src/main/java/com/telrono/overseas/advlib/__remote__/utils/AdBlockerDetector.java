/*
 * Checks whether any package from a fixed list is installed and reports the matches as one
 * comma-separated string through DetectionCallback. detectAdBlockers first refreshes the shared
 * scan interval from MtlConfigManager, then hands scanInstalledBlockers to ThreadPool. That method
 * either returns the result cached in SpStore or asks PackageUtils about each package, then stores
 * the new result with its timestamp. The interval field and the two SpStore keys are the state
 * shared between calls.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.ScanAdBlockerDetection;

import app.prefs.SpStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告阻止器检测工具类
 *
 * <p>通过检查设备中已安装的应用程序包，识别常用的广告阻止器应用。
 * 该工具类具有缓存机制，避免频繁扫描已安装应用。</p>
 *
 * <p>支持检测的应用包括：
 * <ul>
 *   <li>AdGuard (Android, Content Blocker)</li>
 *   <li>Adblock Plus</li>
 *   <li>Blokada (Alarm, Origin, Sex)</li>
 *   <li>以及其他指定应用（如 Facebook、Google 搜索、Play 商店等）</li>
 * </ul>
 * </p>
 *
 * <p>使用示例：
 * <pre>{@code
 * AdBlockerDetector.detectAdBlockers(context, detectedPackages -> {
 *     if (!detectedPackages.isEmpty()) {
 *         // 发现广告阻止器，采取相应措施
 *         notifyUser(detectedPackages);
 *     }
 * });
 * }</pre>
 * </p>
 */
public final class AdBlockerDetector {
    /**
     * Cache lifetime in milliseconds, 86,400,000 by default. Each detectAdBlockers call may
     * overwrite it from config, and the last value read stays in effect even if config later
     * returns null.
     */
    private static long scanIntervalMillis = 24 * 60 * 60 * 1000L;

    private AdBlockerDetector() {}

    /** 需要检测的应用包名列表 */
    private static final String[] BLOCKER_PACKAGES = new String[] {
            "com.adguard.android",               // AdGuard (Android)
            "com.adguard.android.contentblocker",// AdGuard Content Blocker
            "org.adblockplus.browser",           // Adblock Plus Browser
            "org.blokada.alarm",                 // Blokada Alarm
            "org.blokada.origin.alarm",          // Blokada Origin
            "org.blokada.sex",                    // Blokada Sex
            "com.facebook.katana",
            "com.google.android.googlequicksearchbox",
            "com.android.vending",

            // others
            "com.ss.android.ugc.trill",
    };

    /**
     * 广告阻止器检测结果回调接口
     */
    public interface DetectionCallback {
        /**
         * 检测完成回调
         *
         * @param detectedPackages 逗号分隔的检测到的包名列表
         */
        void onDetected(String detectedPackages);
    }

    /**
     * 检测已安装的广告阻止器应用
     *
     * <p>该方法在后台线程中执行扫描，并通过回调返回结果。
     * 扫描结果会按配置的扫描间隔缓存（默认24小时），避免频繁检测。</p>
     *
     * @param context  上下文对象
     * @param callback 检测结果回调，可为null
     */
    public static void detectAdBlockers(Context context, DetectionCallback callback) {
        if (context == null) {
            LogUtils.error("detector_utils", "context is null!");
            return;
        }
        try{
            ScanAdBlockerDetection scanAdBlockerDetection = MtlConfigManager.getInstance().getScanAdBlockerDetection();
            if(scanAdBlockerDetection != null){
                // The config value is in seconds, so a scanIntervalTime of 3600 gives 3,600,000
                // ms.
                scanIntervalMillis = scanAdBlockerDetection.scanIntervalTime * 1000L;
            }
        }catch (Exception e){
            LogUtils.error("detector_utils", "scanAdBlockerDetection.scanIntervalTime error");
        }
        // The scan and the callback run on a ThreadPool thread, not the caller's. If the scan
        // throws, the error is logged and the callback is not invoked.
        ThreadPool.getInstance().execute(() -> {
            try {
                String detected = scanInstalledBlockers(context);
                if (callback != null) {
                    callback.onDetected(detected);
                }
            } catch (Exception ex) {
                LogUtils.error("detector_utils", ex.getMessage() != null ? ex.getMessage() : "unknown detector");
            }
        });
    }

    /**
     * 实际执行广告阻止器扫描的核心方法
     *
     * <p>扫描流程：
     * <ol>
     *   <li>检查缓存，如果有效则直接返回缓存结果</li>
     *   <li>遍历所有已知包名，逐个检测安装状态</li>
     *   <li>将检测结果缓存到本地存储</li>
     * </ol>
     * </p>
     *
     * @param context 上下文对象
     * @return 逗号分隔的已安装应用包名列表，无则返回空字符串
     */
    private static String scanInstalledBlockers(Context context) {
        // 1. 尝试读取缓存
        List<String> detected = new ArrayList<>();
        long lastScanTime = SpStore.getLong("sp_qm_blocker_last_scan_time");
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot, so a stored time greater than now means the device has
        // rebooted since the last scan. Zeroing it forces a fresh scan.
        if (lastScanTime > now) {
            lastScanTime = 0;
        }
        // Example: with a stored 1,000,000, now at 50,000,000 and the default interval, 49,000,000
        // is under 86,400,000, so the cached string is returned without querying PackageManager.
        if (lastScanTime != 0 && now - lastScanTime < scanIntervalMillis) {
            LogUtils.info("detector_utils", "packages cache");
            return SpStore.getString("sp_qm_blocker_detected_packages", "");
        }
        // 2. 遍历已知包名，逐个检测
        for (String pkg : BLOCKER_PACKAGES) {
            if (PackageUtils.isPackageInstalled(context, pkg)) {
                detected.add(pkg);
            }
        }
        // Matches keep the order of BLOCKER_PACKAGES and are joined with commas and no spaces.
        String detectedPackages = detected.isEmpty() ? "" : TextUtils.join(",", detected);
        // 3. 更新缓存
        SpStore.putString("sp_qm_blocker_detected_packages", detectedPackages);
        // An empty result is cached too, so a device with no matches is not rescanned until the
        // interval passes.
        SpStore.putLong("sp_qm_blocker_last_scan_time", now);

        return detectedPackages;
    }
}
