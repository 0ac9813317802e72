/*
 * Enforces per-ad-slot daily caps and minimum show intervals, using counters stored in SpStore and
 * keyed by slot ID. Every public check runs checkFrequencyStage with a stage number: 1 for request
 * checks, 2 for show checks and 3 for external calls. Only stage 2 applies the interval rule and
 * advances the stored count and timestamp. Denials are reported through ClickReporter as
 * request-blocked or show-blocked events. On a request denial, checkAdShow either returns quietly
 * or hands the observer to onFrequencyBlocked, which serves a cached ad when one exists and
 * otherwise dispatches an error.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdObserverManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDConfigEntity;
import app.prefs.SpStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class description: 广告限制、频控管理
 */

public class AdLimitManager {
    private static final String TAG = "AdLimitManager";
    /**
     * Key prefix for the per-slot daily counter. The slot ID is appended so each slot keeps its
     * own count, and the same key is passed to DateUtils.checkNewDay to detect the day change.
     */
    private static final String MAX_AD_REQ_COUNT_KEY = "sp_max_ad_req_count";

    private AdLimitManager() {

    }

    /**
     * Outcome of one check. The two denial kinds become check type 1 and 2 in the blocked-event
     * reports.
     */
    private enum CheckResult {
        ALLOWED,
        DENIED_MAX_COUNT,
        DENIED_INTERVAL
    }

    /**
     * Volatile, so a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile AdLimitManager instance = null;
    public static AdLimitManager getInstance() {
        if (instance == null) {
            synchronized (AdLimitManager.class) {
                if (instance == null) {
                    instance = new AdLimitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from checkAdShow after a request-stage denial, unless the request type is 1. It
     * finishes the observer's request either with a cached result or with an error, and passes
     * startTime to both dispatch paths.
     */
    private void onFrequencyBlocked(String adSlotID, final AdRequestObserver observer, final long startTime) {
        LogUtils.debug(TAG, "频控限制命中，停止发起新请求。adSlotID: " + adSlotID);

        // 检查是否有缓存
        boolean hasCache = false;

        // The cache is looked at only for slots that ExperimentManager marks as cache slots; every
        // other slot goes straight to the error branch.
        if (ExperimentManager.getInstance().isCacheSlot(adSlotID)) {
            Set<?> cacheRequests = observer.getCacheRequests();
            hasCache = cacheRequests != null && !cacheRequests.isEmpty();
        }

        if (hasCache) {
            LogUtils.debug(TAG, "频控命中但存在缓存，尝试使用缓存广告。");
            // The callback is set before startCacheBidding and loadCache run, so the result those
            // calls produce has somewhere to go.
            observer.setCacheResultCallback(new MultiNetUtils.RequestCallback() {
                @Override
                public void callback(AdSlotRequest resultRequest) {
                    // A cached request with a null tag counts as no usable ad and ends in the
                    // show-limit error instead.
                    if (resultRequest != null && resultRequest.getTag() != null) {
                        MultiNetUtils.dispatchAdResult(observer.getAdListener(), Arrays.asList(resultRequest), startTime, observer.getRequestParam());
                    } else {
                        // 缓存无有效值，走错误逻辑
                        observer.setErrorMessage("1000003: Ad Show Limit");
                        MultiNetUtils.dispatchAdError(observer, startTime);
                    }
                }
            });
            if (observer instanceof AdObserverManager) {
                ((AdObserverManager) observer).startCacheBidding();
            }
            observer.loadCache();
        } else {
            LogUtils.debug(TAG, "频控命中且无缓存，直接返回失败。");
            observer.setErrorMessage("Frequency limit reached: request blocked");
            MultiNetUtils.dispatchAdError(observer, startTime);
        }
    }

    /**
     * Shared rule engine. An empty slot ID, a null config or a maxExposurePerTay of zero or less
     * all give ALLOWED. Example with cap 5 and minTimeInterval 30 at stage 2: last show 10 s ago
     * gives 10000 < 30000, so DENIED_INTERVAL; otherwise a stored count of 5 gives
     * DENIED_MAX_COUNT; a count of 3 gives ALLOWED and stores 4.
     */
    private CheckResult checkFrequencyStage(String adSlotID, SlotIDConfigEntity configEntity, int stage) {
        String stageName = (stage == 1) ? "请求阶段频控 check" : (stage == 3) ? "AdLimitManager外部频控调用 check" : "AdLimitManager展示阶段频控check";
        boolean isAllow = true;

        LogUtils.debug(TAG, stageName + "  adSlotID： " + adSlotID);

        if (TextUtils.isEmpty(adSlotID)) {
            LogUtils.error(TAG, "展示频控校验 = 广告位ID为空");
            return CheckResult.ALLOWED;
        }

        // Both rules, including the interval, apply only when the daily cap is positive. A slot
        // that has an interval but a cap of 0 is not checked at all.
        if (configEntity != null && configEntity.maxExposurePerTay > 0) {
            int minIntervalTime = configEntity.minTimeInterval;
            int maxExposureCount = configEntity.maxExposurePerTay;

            LogUtils.debug(TAG, "展示频控校验 = adSlotID： " + adSlotID + " , minIntervalTime: " + minIntervalTime + " ,maxExposureCount:" + maxExposureCount);

            // 1. 如果是新的自然日，重置该广告位的频控数据
            boolean isNewDay = DateUtils.checkNewDay(MAX_AD_REQ_COUNT_KEY + adSlotID);
            // On a new day both the last-show timestamp and the count go back to 0, so the first
            // show of the day passes the interval rule too.
            if (isNewDay) {
                LogUtils.debug(TAG, "isNewDay = 重置物理栏位级别频控 = adSlotID： " + adSlotID);
                SpStore.putLong("sp_min_interval_time" + adSlotID, 0L);
                SpStore.putInt(MAX_AD_REQ_COUNT_KEY + adSlotID, 0);
            }

            long currentRequestTime = System.currentTimeMillis();
            // 2. 检查间隔时间
            if (stage == 2 && minIntervalTime > 0) {
                long lastRequestTime = SpStore.getLong("sp_min_interval_time" + adSlotID);
                LogUtils.debug(TAG, "展示时间间隔校验 = adSlotID： " + adSlotID + " , minIntervalTime:" + minIntervalTime);
                // The cast to long comes before the multiplication by 1000, so a large seconds
                // value cannot overflow int. For example, 30 becomes 30000 ms.
                if ((currentRequestTime - lastRequestTime) < ((long) minIntervalTime * 1000L)) {
                    isAllow = false;
                    LogUtils.debug(TAG, "展示时间间隔校验 = adSlotID： " + adSlotID + " , 距离上次展示 间隔时间过短 isAllow: " + isAllow);
                    return CheckResult.DENIED_INTERVAL;
                }
            }

            // 3. 获取已请求次数并检查是否超过最大值
            int requestCount = SpStore.getInt(MAX_AD_REQ_COUNT_KEY + adSlotID);
            // Stages 1 and 3 read this same counter but never raise it, so they start denying once
            // stage-2 shows have reached the cap.
            if (requestCount >= maxExposureCount) {
                isAllow = false;
                LogUtils.debug(TAG, "自然日次数校验 = adSlotID： " + adSlotID + " , 应展示的次数: " + requestCount + " ,maxExposureCount:" + maxExposureCount + " , 超过自然日最大展示次数 isAllow: " + isAllow);
                return CheckResult.DENIED_MAX_COUNT;
            }

            LogUtils.debug(TAG, "展示频率控制通过 = adSlotID： " + adSlotID);

            // 允许展示，更新计数和时间戳
            if (stage == 2) {
                SpStore.putLong("sp_min_interval_time" + adSlotID, currentRequestTime);
                SpStore.putInt(MAX_AD_REQ_COUNT_KEY + adSlotID, requestCount + 1);
            }

            return CheckResult.ALLOWED;
        }

        LogUtils.debug(TAG, "展示频控校验 = adSlotID： " + adSlotID + " , entity: " + configEntity + ", maxExposurePerTay: " + (configEntity != null ? configEntity.maxExposurePerTay : 0) + " , 不做频控");
        return CheckResult.ALLOWED;
    }

    /**
     * Runs the show-stage check, which uses up one daily show when it passes, and reports a
     * show-blocked event when it fails.
     */
    private boolean checkAndReportBlock(String scene, String adSlotID, SlotIDConfigEntity configEntity) {
        CheckResult result = checkFrequencyStage(adSlotID, configEntity, 2);
        if (result != CheckResult.ALLOWED) {
            reportShowBlocked(scene, adSlotID, result);
            return false;
        }
        return true;
    }

    /**
     * Maps the denial to check type 1 (cap) or 2 (interval). It is called only with a denial, so
     * the initial 0 is not sent.
     */
    private void reportShowBlocked(String scene, String adSlotID, CheckResult result) {
        int checkType = 0;
        if (result == CheckResult.DENIED_MAX_COUNT) {
            checkType = 1;
        } else if (result == CheckResult.DENIED_INTERVAL) {
            checkType = 2;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("op1", "show_freq_check");
        params.put("opt_slotid", adSlotID);
        params.put("opt_check_type", String.valueOf(checkType)); // 1:最大展示次数 2:展示时间间隔过短
        ClickReporter.reportEvent(scene, "sdk_show_blocked", params);
    }

    /**
     * Unlike the show report, this leaves opt_check_type out entirely when the result is neither
     * denial kind.
     */
    private static void reportRequestBlocked(String scene, String adSlotID, CheckResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("op1", "freq_check");
        params.put("opt_slotid", adSlotID);
        if (result == CheckResult.DENIED_MAX_COUNT) {
            params.put("opt_check_type", "1");
        } else if (result == CheckResult.DENIED_INTERVAL) {
            params.put("opt_check_type", "2");
        }
        ClickReporter.reportEvent(scene, "sdk_request_blocked", params);
    }

    /**
     * Returns true when the request-stage check passes. With request type 1 it returns false
     * without finishing the observer, so the caller handles the denial itself. Any other type gets
     * its result or error through onFrequencyBlocked.
     */
    public boolean checkAdShow(String adSlotID, SlotIDConfigEntity configEntity, AdRequestObserver observer, long startTime) {
        if (checkRequestSlot(observer.getScene(), adSlotID, configEntity)) {
            return true;
        }

        if (observer.getRequestType() == 1) {
            // 请求类型为 1 时不做频控拦截的后续处理
            return false;
        }

        onFrequencyBlocked(adSlotID, observer, startTime);
        return false;
    }

    /**
     * The name MultiNetUtils uses for checkAdShow.
     */
    public boolean checkRequest(String adSlotID, SlotIDConfigEntity configEntity, AdRequestObserver observer, long startTime) {
        return checkAdShow(adSlotID, configEntity, observer, startTime);
    }

    /**
     * Looks up the slot config through ExperimentManager, then runs the show-stage check, so each
     * passing call counts as one show.
     */
    public boolean allowRequest(String scene, String adSlotID) {
        SlotIDConfigEntity entity = ExperimentManager.getSlotConfig(adSlotID);
        return checkAndReportBlock(scene, adSlotID, entity);
    }

    /**
     * 请求栏位频控
     * @param scene 场景
     * @param adSlotID 广告位ID
     * @param entity 栏位配置
     * @return 是否通过频控
     */
    public boolean checkRequestSlot(String scene, String adSlotID, SlotIDConfigEntity entity) {
        // Stage 1 reads limits without changing the count or the timestamp.
        CheckResult result = checkFrequencyStage(adSlotID, entity, 1);

        if (result != CheckResult.ALLOWED) {
            reportRequestBlocked(scene, adSlotID, result);
            return false;
        }

        return true;
    }

    /**
     * 外部调用校验
     * @param scene 场景
     * @param adSlotID 广告位ID
     * @param entity 栏位配置
     * @return 是否通过频控
     */
    public boolean checkExternalCall(String scene, String adSlotID, SlotIDConfigEntity entity) {
        // Stage 3 checks the daily cap only, and reports a denial as a request-blocked event.
        CheckResult result = checkFrequencyStage(adSlotID, entity, 3);

        if (result != CheckResult.ALLOWED) {
            reportRequestBlocked(scene, adSlotID, result);
            return false;
        }

        return true;
    }
}
