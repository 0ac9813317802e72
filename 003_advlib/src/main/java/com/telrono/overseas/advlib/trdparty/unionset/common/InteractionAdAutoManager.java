/*
 * Decides whether an interstitial ad should follow a feed ad, then runs that show. A caller first
 * passes the feed ad's request to shouldTrigger. It applies that slot's next-revenue config (on
 * switch, random probability, daily limit, VPN rule, target slot id) and, on success, stores the
 * request and config in two shared fields. startWorkflow then reads them, optionally waits, and
 * calls showCachedOrLoad, which shows an ad taken from InteractionAdCacheManager or requests one
 * live. An exposure records a daily show and preloads the next ad into the cache. preloadNext, a
 * failed load, a failed show or a missing activity all clear both fields, which lets shouldTrigger
 * accept a new request.
 */
package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceRiskChecker;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.NextRevenueConfig;

import app.counter.DailyAdCounter;

import java.util.Random;

/**
 * 插屏广告自动管理器
 * 负责处理自动插屏广告的展示和缓存预加载
 */
public class InteractionAdAutoManager {
    private static final String TAG = "InteractionAdAutoManager";
    /**
     * Written once inside the synchronized block and read without a lock; volatile makes the fully
     * built instance visible to threads that skip the lock.
     */
    private static volatile InteractionAdAutoManager instance;
    /**
     * Both fields are set by shouldTrigger and cleared in preloadNext or when the workflow ends
     * without an exposure; while both are set,
     * shouldTrigger refuses any new entity.
     */
    private NextRevenueConfig config;
    private AdSlotRequest adEntity;
    
    /**
     * Double-checked locking. The outer null test avoids the class lock after the first call, and
     * the inner test stops two threads that both saw null from each creating an instance.
     */
    public static InteractionAdAutoManager getInstance() {
        if (instance == null) {
            synchronized (InteractionAdAutoManager.class) {
                if (instance == null) {
                    instance = new InteractionAdAutoManager();
                }
            }
        }

        return instance;
    }
    
    private InteractionAdAutoManager() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Has an empty body, so calling it has no effect; getInstance builds the singleton lazily
     * instead.
     */
    public static void init(Context context) {
        // 初始化逻辑（如果需要）
    }
    
    /**
     * 尝试展示缓存的广告，如果无缓存则请求新广告
     *
     * @param slotId 广告位ID
     */
    private void showCachedOrLoad(String slotId) {
        // 检查配置是否有效
        if (config == null || adEntity == null) {
            // Both fields are needed because the live request below builds its extras from them.
            // They can have been cleared between startWorkflow scheduling this call and the call
            // running.
            LogUtils.error(TAG, "配置或广告实体为空，无法加载交互广告");
            return;
        }
        
        // 1. 尝试从缓存获取广告
        IMultiAdObject ad = InteractionAdCacheManager.getInstance().takeCache(slotId);
        // takeCache removes the ad it returns, so a cached ad is shown at most once. The key is
        // the same nextRevenueSlotId field that preloadNext preloads under.
        if (ad != null) {
            // 2. 缓存命中，直接展示
            LogUtils.debug(TAG, "信息流展示后 -- 缓存的插屏广告已就绪", new Object[0]);
            showInteractionAd(ad);
        } else {
            // 3. 缓存未命中，发起实时请求
            LogUtils.debug(TAG, "信息流展示后 -- 没有缓存有效的插屏广告", new Object[0]);
            // The live request asks for ad type 2, the same type preload uses, and carries the
            // origin-ad extras built from the stored request and config.
            MultiNetUtils.requestAd(new AdRequestParam.Builder()
                    .adslotID(slotId)
                    .adType(2)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject ad) {
                            // With no current activity there is nothing to show the ad on, so both
                            // fields are cleared to let a later shouldTrigger succeed.
                            if (getActivity() == null || ad == null) {
                                config = null;
                                adEntity = null;
                                return;
                            }
                            // 用户已不在当前页面
                            showInteractionAd(ad);
                        }

                        @Override
                        public void onAdFailed(String errorMsg) {
                            LogUtils.error(TAG, "native post InteractionAd -- onAdFailed:" + errorMsg);
                            // Clearing here lets shouldTrigger accept a new request after a failed
                            // load, because preloadNext is never reached on this path.
                            config = null;
                            adEntity = null;
                        }
                    })
                    .extraBundle(buildExtras(adEntity, config))
                    .build());
        }
    }

    /**
     * 展示交互广告
     *
     * @param ad 交互广告实例
     */
    private void showInteractionAd(IMultiAdObject ad) {
        // The ad is shown on whatever activity ActivityTracker reports at this moment, which may
        // not be the one that was current when the workflow started.
        ad.showInteractionAd(getActivity(), new AdRequestParam.ADInteractionListener() {
            @Override
            public void onAdClose(Bundle extra) {
                // Closing only logs; the fields are cleared by the exposure or failure callbacks.
                LogUtils.debug(TAG, "native post InteractionAd -- onAdClose", new Object[0]);
            }

            @Override
            public void onAdClick() {
                LogUtils.debug(TAG, "native post InteractionAd -- onAdClick", new Object[0]);
            }

            @Override
            public void onADExposed() {
                LogUtils.debug(TAG, "native post InteractionAd -- onADExposed", new Object[0]);
                // The show is counted before preloading, so the limit check in preloadNext already
                // sees this exposure.
                DailyAdCounter manager = DailyAdCounter.getInstance();
                // 更新累计展示次数
                manager.recordShow();
                // 预请求下一条广告
                preloadNext();
            }

            // A failed show clears config and adEntity, because only an exposure reaches
            // preloadNext.
            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.debug(TAG, "native post InteractionAd -- onAdFailed" + errorMsg, new Object[0]);
                config = null;
                adEntity = null;
            }
        });
    }
    
    /**
     * 构建广告请求的额外参数
     */
    private Bundle buildExtras(AdSlotRequest entity, NextRevenueConfig config) {
        // Returns an empty Bundle rather than null, so callers can pass the result straight to the
        // request builder.
        if (entity == null || entity.getSlotItemConfig() == null) {
            LogUtils.error(TAG, "广告实体或配置项为空");
            return new Bundle();
        }
        
        Bundle bundle = new Bundle();
        // origin_ad_slotid takes the request id and falls back to the config's originSlotId only
        // when the request id is null or empty. With no config either, the key is stored with a
        // null value.
        bundle.putString("origin_ad_slotid", !TextUtils.isEmpty(entity.getRequestId()) ? entity.getRequestId() : (config != null ? config.originSlotId : null));
        // The other keys copy the DSP slot id and DSP name from the slot item config, and the slot
        // id and DSP name from the request itself.
        bundle.putString("origin_ad_dspslotid", entity.getSlotItemConfig().slotid);
        bundle.putString("origin_ad_dspname", entity.getSlotItemConfig().dspName);
        bundle.putString("origin_ad_searchid", entity.getSlotId());
        bundle.putString("origin_ad_adsrc", entity.getDspName());
        return bundle;
    }
    
    /**
     * Called only from the exposure callback. It queues a preload for the next show and always
     * finishes by clearing both fields.
     */
    private void preloadNext() {
        try {
            DailyAdCounter manager = DailyAdCounter.getInstance();
            // 检查频率限制，未达到限制时预加载下一条广告
            if (!manager.isLimitReached()) {
                // The remaining count is clamped to 0 only in this log message; the limit decision
                // comes from isLimitReached.
                LogUtils.debug(TAG, "预请求广告 -- 当前展示次数 : " + manager.getShowCount() + ", 剩余次数 : " + (manager.getRemainingCount() > 0 ? manager.getRemainingCount() : 0), new Object[0]);
                // The fields are checked again because another path may have cleared them before
                // the exposure arrived. Without both there is no slot id or extras to preload
                // with.
                if (config != null && adEntity != null) {
                    // Preloads under the slot id that showCachedOrLoad later looks up, so the next
                    // workflow using this config can show without waiting for a network load.
                    InteractionAdCacheManager.getInstance().preload(config.nextRevenueSlotId, buildExtras(adEntity, config));
                }
            } else {
                LogUtils.debug(TAG, "预请求广告 -- 已达日限次数 : " + manager.getShowCount(), new Object[0]);
            }
        } catch (Throwable e) {
            // Any error, including one from the counter or the cache, is only logged, so the
            // exposure callback does not throw.
            LogUtils.debug(TAG, e.getMessage(), new Object[0]);
        } finally {
            // The finally block clears the fields on every path: limit reached, fields missing or
            // an error thrown.
            config = null;
            adEntity = null;
            LogUtils.debug(TAG, "插屏战时候-预请求插屏广告 -- config & adEntity = null", new Object[0]);
        }
    }

    /**
     * Can return null when ActivityTracker has no current activity; the live-load callback treats
     * that as a reason to drop the show.
     */
    public Activity getActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * 是否满足触发条件
     *
     * @param adEntity 广告实体
     */
    public boolean shouldTrigger(AdSlotRequest adEntity) {
        // Returns true only when every check passes, and fills the shared fields only then; each
        // false return leaves them unchanged.
        if (adEntity == null || adEntity.getSlotConfig() == null) {
            LogUtils.debug(TAG, "native post InteractionAd -- dEntity == null", new Object[0]);
            return false;
        }

        // The DSP slot id and DSP name read here are passed with the daily limit to
        // setMaxShowCount below.
        String dspslotId = adEntity.getSlotItemConfig().slotid;
        String adslotID = adEntity.getRequestId();
        if (this.adEntity != null && config != null) {
            LogUtils.debug(TAG, "adslotID: " + adslotID + " -- adEntity & config 已赋值", new Object[0]);
            return false;
        }

        // The config comes from the request's own slot config, so each feed slot can carry its own
        // probability, limit, delay and target slot.
        NextRevenueConfig localConfig = adEntity.getSlotConfig().getNativeNextRevenue();

        // isOn must be exactly 1; any other value turns the feature off for this slot.
        if (localConfig == null || localConfig.isOn != 1) {
            LogUtils.debug(TAG, "adslotID: " + adslotID + " -- native post InteractionAd -- config == null || config.isOn != 1", new Object[0]);
            return false;
        }

        // 检查触发概率
        int randomInt = new Random().nextInt(100);
        // nextInt(100) gives 0 to 99 and only values below the threshold pass, so a probability
        // of 0.3 lets 0 to 29 through, 30 of 100; 0 never passes and 1.0 always does.
        if (randomInt >= localConfig.nextRevenueProbability * 100.0) {
            LogUtils.debug(TAG, ", Random随机数 : " + randomInt + " 大于 config.nextRevenueProbability : " + localConfig.nextRevenueProbability * 100.0 + " ,未满足触发概率", new Object[0]);
            return false;
        }

        // The slot's limit is handed to the counter before the check, so isLimitReached is judged
        // against this limit. A limit of 0 or below skips the check because of the short-circuit
        // &&.
        DailyAdCounter manager = DailyAdCounter.getInstance();
        // 设置最大展示次数
        manager.setMaxShowCount(dspslotId, adEntity.getSlotItemConfig().dspName, localConfig.nextRevenueDailyLimit);

        // 检查频率限制
        if (localConfig.nextRevenueDailyLimit > 0 && manager.isLimitReached()) {
            LogUtils.debug(TAG, "isLimitReached() -- 每日展示次数限制 : " + DailyAdCounter.getInstance().getShowCount(), new Object[0]);
            return false;
        }

        // 检查VPN状态
        if (localConfig.nextRevenueVpnOn != 1 && DeviceRiskChecker.isVpnConnected()) {
            // Reached when a VPN is connected and nextRevenueVpnOn is not 1. Setting it to 1 lets
            // triggers through whatever the VPN state.
            LogUtils.debug(TAG, "config.nextRevenueVpnOn != 1 && UserVibeUtils.isVpnConnected()", new Object[0]);
            return false;
        }

        // 检查广告位ID是否有效
        if (TextUtils.isEmpty(localConfig.nextRevenueSlotId) || "0".equals(localConfig.nextRevenueSlotId)) {
            // Uses the same empty-or-"0" rule as InteractionAdCacheManager.preload, so a target
            // slot accepted here is not dropped later by preload.
            LogUtils.debug(TAG, "config.nextRevenueSlotId == null", new Object[0]);
            return false;
        }

        // 缓存广告实体和配置
        if (this.adEntity == null) {
            // Each field is filled only if it is empty. The early return above fires only when
            // both are set, and every clearing path clears both together, so here they are set as
            // a pair.
            this.adEntity = adEntity;
            LogUtils.debug(TAG, "adEntity 赋值", new Object[0]);
        }
        if (config == null) {
            config = localConfig;
            LogUtils.debug(TAG, "config 赋值 adslotID: " + adslotID, new Object[0]);
        }

        return true;
    }

    /**
     * 启动广告工作流程
     */
    public void startWorkflow() {
        // Copied to a local so the delayed task keeps this config's slot id and delay even if the
        // field is cleared before it runs; showCachedOrLoad still checks the fields again.
        NextRevenueConfig localConfig = this.config;
        // 检查配置是否初始化
        if (localConfig == null) {
            LogUtils.error(TAG, "config为空，无法启动广告工作流");
            return;
        }

        // 支持延迟请求，避免影响信息流加载
        if (localConfig.nextRevenueDelaySeconds > 0) {
            // The delay is in seconds and is multiplied by 1000L in long arithmetic, so 3 becomes
            // 3000 ms. Zero or a negative value shows immediately on the calling thread.
            ThreadUtils.postToBusinessThreadDelayed(() -> {
                try {
                    showCachedOrLoad(localConfig.nextRevenueSlotId);
                    LogUtils.debug(TAG, "信息流展示" + localConfig.nextRevenueDelaySeconds + "秒后 -- 开始请求插屏广告", new Object[0]);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "信息流展示后 -- 开始请求插屏广告 error: " + e.getMessage());
                }
            }, localConfig.nextRevenueDelaySeconds * 1000L);
        } else {
            // On both paths errors are caught and logged, so a failed show does not propagate to
            // the caller or to the business thread.
            try {
                LogUtils.debug(TAG, "信息流展示后 -- 开始请求插屏广告", new Object[0]);
                showCachedOrLoad(localConfig.nextRevenueSlotId);
            } catch (Throwable e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }
}
