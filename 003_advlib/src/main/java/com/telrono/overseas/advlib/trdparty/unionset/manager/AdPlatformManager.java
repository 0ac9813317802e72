/*
 * Keeps a registry of ad platform SDKs by name and drives their start-up. init records the start
 * time, registers the ADX platform, then initPlatforms splits the registered platforms into
 * immediate and delayed sets according to the delay config. Immediate platforms start at once;
 * delayed ones are posted to the business thread after a per-platform delay. Each platform's
 * InitCallback removes it from its set. When the immediate set empties, the listener gets
 * onPreSdkInitCompleted; when both sets are empty it gets onSdkInitCompleted, after an optional
 * ad-blocker scan report. The remaining methods look up platforms by name to create ads and
 * adapters, forward events, and read versions and country codes.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.AdBlockerDetector;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.AdExtra;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.factory.AdxPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.common.PlatformAd;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ScanAdBlockerDetection;
import com.telrono.overseas.advlib.trdparty.unionset.network.SdkDelayConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class description: SDK接入平台管理
 */

public class AdPlatformManager {
    private static final String TAG = "AdPlatformManager";
    /**
     * Registry keyed by getName(). Registering a second platform with the same name replaces the
     * first.
     */
    private final Map<String, DspInfo> platforms = new ConcurrentHashMap<>();

    /**
     * Fallback delay (3000) used when no per-platform delay is found. A remote delay config
     * overrides it with its defaultTime.
     */
    private int defaultDelayTime = 3 * 1000;
    private Map<String, Integer> sdkDelaySwitch;
    private Map<String, Integer> sdkDelayTime;
    /**
     * Holds only platforms whose init succeeded; isSdkInitCompleted reads it.
     */
    private final Map<String, Boolean> sdkInitCompleted = new ConcurrentHashMap<>();
    /**
     * Platforms whose init has not finished yet. removePlatform empties this set and
     * delayedPlatforms, and their emptiness triggers the listener callbacks.
     */
    private final Map<String, DspInfo> immediatePlatforms = new ConcurrentHashMap<>();
    private final Map<String, DspInfo> delayedPlatforms = new ConcurrentHashMap<>();
    private int scanningEnabled = 0;
    private long startTimeMillis = 0;
    /**
     * Guards so that, once set, the pre and all completion callbacks are not sent again.
     */
    private final AtomicBoolean preInitCompleted = new AtomicBoolean(false);
    private final AtomicBoolean allInitCompleted = new AtomicBoolean(false);

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final AdPlatformManager INSTANCE = new AdPlatformManager();
    }

    public static AdPlatformManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AdPlatformManager() {

    }

    /**
     * Returns without any listener callback when nothing is registered or the config is null.
     */
    private void initPlatforms(final QMConfig configuration) {
        if (platforms.isEmpty() || configuration == null) {
            return;
        }

        SdkDelayConfigEntity sdkDelayConfigEntity = MtlConfigManager.getInstance().getSdkDelayInitConfig();
        // The remote delay config wins. Without it, each local AdArrays token with a name and a
        // positive index is switched on for delay, using that index as its delay.
        if (sdkDelayConfigEntity != null) {
            defaultDelayTime = sdkDelayConfigEntity.defaultTime;
            sdkDelaySwitch = sdkDelayConfigEntity.sdkDelaySwitch;
            sdkDelayTime = sdkDelayConfigEntity.sdkDelayTime;
        }else {
            sdkDelaySwitch = new HashMap<>();
            sdkDelayTime = new HashMap<>();
            // 填充本地默认的延迟初始化平台名称和延迟时间
            for (AdArrays.Token token : AdArrays.EMPTY) {
                if (token != null && !TextUtils.isEmpty(token.name) && token.index > 0) {
                    sdkDelaySwitch.put(token.name, 1);
                    sdkDelayTime.put(token.name, token.index);
                }
            }
        }

        // 1. 对平台进行分流
        for (String platformName : platforms.keySet()) {
            try {
                DspInfo platform = platforms.get(platformName);
                if (platform != null) {
                    // A platform named "adx" always starts immediately, even when its delay switch
                    // is on.
                    if (getDelaySwitch(platform) != 0 && !"adx".equals(platform.getName())) {
                        delayedPlatforms.put(platform.getName(), platform);
                    } else {
                        immediatePlatforms.put(platform.getName(), platform);
                    }
                }
            } catch (Throwable t) {
                LogUtils.error(TAG, "Error categorizing platform: " + platformName, t);
            }
        }

        // 2. 即时平台为空时，直接回调 onPreSdkInitCompleted
        if (immediatePlatforms.isEmpty()) {
            // This path calls onPreSdkInitCompleted directly, setting preInitCompleted first.
            preInitCompleted.set(true);
            LogUtils.debug(TAG, "No platforms for immediate initialization, triggering onSdkInitCompleted directly.");
            if (configuration.getListener() != null) {
                configuration.getListener().onPreSdkInitCompleted();
            }
        } else {
            // 3. 启动即时平台初始化
            for (DspInfo dspInfo : immediatePlatforms.values()) {
                try {
                    LogUtils.debug(TAG, "Initializing (Immediate) ---->>> " + dspInfo.getName());
                    // The callback can fire during init or later. Either way it removes the
                    // platform from immediatePlatforms, which this loop can take because the map
                    // is concurrent.
                    dspInfo.init(configuration, createInitCallback(configuration, dspInfo));
                } catch (Throwable t) {
                    // 4. 如果某个即时平台初始化失败，将其从即时集合中移除
                    immediatePlatforms.remove(dspInfo.getName());
                    checkPreInitCompleted(configuration, dspInfo);
                    LogUtils.error(TAG, "Error initializing platform: " + dspInfo.getName(), t);
                }
            }
        }

        // 5. 启动延迟平台初始化
        if (!delayedPlatforms.isEmpty()) {
            for (DspInfo dspInfo : delayedPlatforms.values()) {
                try {
                    // The delay comes from getInitDelay, for example 5000 when sdkDelayTime maps
                    // this name to 5000, and defaultDelayTime otherwise.
                    int delayTime = getInitDelay(dspInfo);
                    LogUtils.debug(TAG, "Scheduling (Delayed) ---->>> " + dspInfo.getName() + " with delay: " + delayTime);
                    schedulePlatformInit(dspInfo, configuration, delayTime, createInitCallback(configuration, dspInfo));
                } catch (Throwable t) {
                    // 6. 如果某个延迟平台调度失败，将其从延迟集合中移除
                    delayedPlatforms.remove(dspInfo.getName());
                    LogUtils.error(TAG, "Error scheduling delayed platform: " + dspInfo.getName(), t);
                }
            }
        } else {
            // 7. 如果两个集合都为空，但最终回调尚未执行，则在此手动触发
            if (immediatePlatforms.isEmpty() && !allInitCompleted.get()) {
                allInitCompleted.set(true);
                if (configuration.getListener() != null) {
                    configuration.getListener().onSdkInitCompleted();
                }
            }
        }
    }

    /**
     * Runs the platform's init on the business thread after delayTime; its callback then feeds the
     * same completion tracking.
     */
    private void schedulePlatformInit(final DspInfo dspInfo, final QMConfig configuration, int delayTime, final DspInfo.InitCallback initCallback) {
        ThreadUtils.postToBusinessThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (dspInfo != null) {
                    dspInfo.init(configuration, initCallback);
                }
            }
        }, delayTime);
    }

    /**
     * Returns defaultDelayTime when the map is empty or has no entry for the name.
     */
    private int getInitDelay(DspInfo dspInfo) {
        if (dspInfo == null || TextUtils.isEmpty(dspInfo.getName()) || ValueUtils.isMapEmpty(sdkDelayTime)) {
            return defaultDelayTime;
        }
        Integer delay = sdkDelayTime.get(dspInfo.getName());
        return (delay != null) ? delay : defaultDelayTime;
    }

    /**
     * 0 means start immediately. Any non-zero value in sdkDelaySwitch puts the platform in the
     * delayed set.
     */
    private int getDelaySwitch(DspInfo dspInfo) {
        if (dspInfo == null || TextUtils.isEmpty(dspInfo.getName()) || ValueUtils.isMapEmpty(sdkDelaySwitch)) {
            return 0;
        }
        Integer delaySwitch = sdkDelaySwitch.get(dspInfo.getName());
        return (delaySwitch != null) ? delaySwitch : 0;
    }

    /**
     * Success and failure both end in onPlatformFinished, so a failed SDK still counts as
     * finished. Only success is recorded in sdkInitCompleted, and if that recording throws, the
     * platform is still finished and reported as "Throwable".
     */
    private DspInfo.InitCallback createInitCallback(final QMConfig configuration, final DspInfo dspInfo) {
        return new DspInfo.InitCallback() {
            @Override
            public void onSdkInitCompleted() {
                try {
                    markSdkInitCompleted(dspInfo);
                    onPlatformFinished(configuration, dspInfo);
                    ClickReporter.reportInitSdk(dspInfo, "SUCCESS");
                    LogUtils.debug(TAG, "onSdkInitCompleted ---->>> " + dspInfo.getName());
                } catch (Throwable e) {
                    onPlatformFinished(configuration, dspInfo);
                    ClickReporter.reportInitSdk(dspInfo, "Throwable");
                    LogUtils.error(TAG, "onSdkInitThrowable ---->>> " + dspInfo.getName());
                }
            }

            @Override
            public void onSdkInitFailed() {
                onPlatformFinished(configuration, dspInfo);
                ClickReporter.reportInitSdk(dspInfo, "FAILED");
                LogUtils.error(TAG, "onSdkInitFailed ---->>> " + dspInfo.getName());
            }
        };
    }

    private void markSdkInitCompleted(DspInfo info) {
        if (info != null) {
            LogUtils.debug(TAG, "setSdkInitCompleted true---->>> " + info.getName());
            sdkInitCompleted.put(info.getName(), true);
        }
    }

    /**
     * Fires once the immediate set is empty. It also reports the pre_success time measured from
     * startTimeMillis.
     */
    private void checkPreInitCompleted(QMConfig config, DspInfo info) {
        if (info == null || config == null || preInitCompleted.get()) {
            return;
        }

        if (immediatePlatforms.isEmpty()) {
            preInitCompleted.set(true);
            LogUtils.debug(TAG, "checkInitPreCompleted onPreSdkInitCompleted");
            if (config.getListener() != null) {
                config.getListener().onPreSdkInitCompleted();
            }
            ClickReporter.reportInitTime(startTimeMillis, "pre_success");
        }
    }

    /**
     * The pre check runs first, so onPreSdkInitCompleted comes before onSdkInitCompleted.
     */
    private void checkAllInitCompleted(QMConfig configuration, DspInfo dspInfo) {
        checkPreInitCompleted(configuration, dspInfo);

        // 只有当两个集合都为空时，才执行一次
        if (!allInitCompleted.get() && immediatePlatforms.isEmpty() && delayedPlatforms.isEmpty()) {
            allInitCompleted.set(true);

            ClickReporter.reportInitTime(startTimeMillis, "all_success");
            // 监测广告屏蔽软件
            try {
                ScanAdBlockerDetection scanAdBlockerDetection = MtlConfigManager.getInstance().getScanAdBlockerDetection();
                if (scanAdBlockerDetection != null) {
                    scanningEnabled = scanAdBlockerDetection.isEnableScanning;
                }

                // The scan runs only when the latest config sets isEnableScanning to 1. Without a
                // config, the last stored value stays in use.
                if (scanningEnabled == 1) {
                    LogUtils.info("detector_utils", "start Scanning");
                    AdBlockerDetector.detectAdBlockers(configuration.getContext(), detectedPackages -> {
                        // 将监测到的广告屏蔽软件上报到后台
                        HashMap<String, String> extra = new HashMap<>();
                        // Empty results are reported as opt_is_adblock "0" with an empty list;
                        // otherwise "1" and the detected package string.
                        extra.put("opt_is_adblock", TextUtils.isEmpty(detectedPackages) ? "0" : "1");
                        extra.put("opt_adblock_list", TextUtils.isEmpty(detectedPackages) ? "" : detectedPackages);
                        AsyncNetReporter.reportAdEvent(null, new NetRequest(), "ad_blocker_detection", extra);
                        LogUtils.info("detector_utils", "detectedPackages: " + detectedPackages);
                    });
                }
                LogUtils.info("detector_utils", "isEnableScanning: " + scanningEnabled);
            } catch (Throwable e) {
                LogUtils.error("detector_utils", (e.getMessage() != null ? e.getMessage() : "unknown ad plat"));
            }

            if (configuration != null && configuration.getListener() != null) {
                LogUtils.debug(TAG, "checkInitCompleted onAllSdkInitCompleted");
                configuration.getListener().onSdkInitCompleted();
            }
        }
    }

    private void onPlatformFinished(QMConfig configuration, DspInfo info) {
        removePlatform(info);
        checkAllInitCompleted(configuration, info);
    }

    /**
     * Removes the platform from whichever set holds it. A name in neither set changes nothing.
     */
    private void removePlatform(DspInfo info) {
        if (immediatePlatforms.containsKey(info.getName())) {
            immediatePlatforms.remove(info.getName());
        }else if (delayedPlatforms.containsKey(info.getName())) {
            delayedPlatforms.remove(info.getName());
        }
    }

    /**
     * Only platforms registered before this call get initialized. The ADX platform is registered
     * here just before the split; it is skipped if it is disabled or unnamed.
     */
    public void init(QMConfig configuration) {
        // 记录开始时间点
        startTimeMillis = SystemClock.elapsedRealtime();

        registerAdPlatform(new AdxPlatformFactory().create());
        initPlatforms(configuration);
    }

    /**
     * Disabled or unnamed platforms are ignored, so they are never initialized or asked for ads.
     */
    public void registerAdPlatform(DspInfo info) {
        if (info == null || !info.isEnabled() || TextUtils.isEmpty(info.getName())) {
            return;
        }
        LogUtils.debug(TAG, "registerAdPlatform ---->>> " + info.getName());
        platforms.put(info.getName(), info);
    }

    /**
     * Gates requests only when at least one SDK has succeeded and the forbid flag is 1. Example:
     * the map holds {"a": true}, the flag is 1, and "b" has failed; then "a" gives true and "b"
     * gives false. An empty map or any other flag gives true.
     */
    public boolean isSdkInitCompleted(String name) {
        LogUtils.debug(TAG, "isSdkInitCompleted---->>> " + sdkInitCompleted);
        int isSdkInitFailedForbidRequest = MtlConfigManager.getInstance().getSdkInitFailedForbidRequest();
        if (!sdkInitCompleted.isEmpty() && isSdkInitFailedForbidRequest == 1) {
            return sdkInitCompleted.containsKey(name) && Boolean.TRUE.equals(sdkInitCompleted.get(name));
        }
        return true;
    }

    /**
     * Returns the first platform ad that createAd builds; ConcurrentHashMap gives no fixed
     * iteration order. extraMap is attached only when it is not empty, and the result is null when
     * no platform builds an ad.
     */
    public PlatformAd selectPlatformAd(AdSlotRequest slotRequest, AdRequestParam param, Map<String, AdExtra> extraMap) {
        if (slotRequest == null) {
            return null;
        }
        for (String platformName : platforms.keySet()) {
            // 调用广告平台给当前请求返回
            DspInfo adPlatform = platforms.get(platformName);
            PlatformAd platformAd;
            if (adPlatform != null && ValueUtils.isNotNull((platformAd = adPlatform.createAd(slotRequest, param)))) {
                if (ValueUtils.isMapNotEmpty(extraMap)) {
                    platformAd.setExtraMap(extraMap);
                }
                return platformAd;
            }
        }
        return null;
    }

    /**
     * source must match a registered platform name; otherwise the result is null.
     */
    public AdAdapter requestAd(String source, AdRequestObserver observer, long startTime) {
        DspInfo adPlatform = platforms.get(source);
        if (adPlatform != null) {
            return adPlatform.requestAd(observer, startTime);
        }

        return null;
    }

    /**
     * The name the other platforms' modules use for requestAd.
     */
    public AdAdapter createAdapter(String source, AdRequestObserver observer, long timeout) {
        return requestAd(source, observer, timeout);
    }

    /**
     * The name the other platforms' components use for registerAdPlatform.
     */
    public void registerPlatform(DspInfo info) {
        registerAdPlatform(info);
    }

    /**
     * Country of the named platform's SDK, "" when it is not registered.
     */
    public String getCountryCode(String name) {
        if (platforms.isEmpty() || TextUtils.isEmpty(name)) {
            return "";
        }
        DspInfo adPlatform = platforms.get(name);
        return adPlatform == null ? "" : adPlatform.getCountryIdAsString();
    }

    /**
     * Forwards the event to every registered platform.
     */
    public void dispatchPlatformEvent(int event) {
        if (platforms.isEmpty()) {
            return;
        }

        for (String platformName : platforms.keySet()) {
            DspInfo adPlatform = platforms.get(platformName);
            adPlatform.onEvent(event);
        }
    }

    /**
     * False for an empty name or an unknown name; otherwise the platform's own isEnabled result.
     */
    public boolean isPlatformEnabled(String name) {
        if (platforms.isEmpty() || TextUtils.isEmpty(name)) {
            return false;
        }
        DspInfo adPlatform = platforms.get(name);
        return adPlatform != null && adPlatform.isEnabled();
    }

    /**
     * Returns "" for an empty name or an unregistered one, matching getCountryCode.
     */
    public String getPlatformVersion(String name) {
        if (platforms.isEmpty() || TextUtils.isEmpty(name)) {
            return "";
        }
        DspInfo adPlatform = platforms.get(name);
        return adPlatform == null ? "" : adPlatform.getVersion();
    }
}
