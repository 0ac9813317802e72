/*
 * Keeps a small per-slot store of preloaded interstitial ads, shared through a lazily built
 * singleton. preload sends a type-2 ad request for a slot, and only when the load callback
 * delivers a non-null ad is it stored through putCache. takeCache hands an ad out and removes it
 * in the same step, so each stored ad is used at most once. The map is a LinkedHashMap in access
 * order, capped at two entries, with the least recently touched entry evicted. Every read and
 * write of the map happens under one lock object, so stores from load callbacks and takes from
 * callers do not interleave.
 */
package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插屏广告缓存管理器
 * 负责插屏广告的预加载和缓存管理，实现LRU缓存机制
 */
public class InteractionAdCacheManager {
    private static final String TAG = "InteractionAdCacheManager";
    /**
     * Once a third slot is stored, the least recently touched slot is evicted.
     */
    private static final int MAX_CACHE_SIZE = 2; // 最大缓存数量
    private static volatile InteractionAdCacheManager instance;

    // 使用 LinkedHashMap 实现 LRU 缓存，accessOrder=true 按访问顺序排序
    private volatile Map<String, IMultiAdObject> cacheMap = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * The single lock guards every map access in putCache and takeCache, because a LinkedHashMap
     * in access order changes its internal order even on get.
     */
    private final Object lock = new Object();

    public static InteractionAdCacheManager getInstance() {
        if (instance == null) {
            synchronized (InteractionAdCacheManager.class) {
                if (instance == null) {
                    instance = new InteractionAdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载插屏广告
     *
     * @param slotId 广告位ID
     * @param extras 请求的额外参数
     */
    public void preload(String slotId, Bundle extras) {
        // Null, empty and "0" slot ids are rejected before any request is sent.
        if (TextUtils.isEmpty(slotId) || "0".equals(slotId)) {
            LogUtils.warn(TAG, "Invalid slotId for preload: " + slotId);
            return;
        }

        LogUtils.debug(TAG, "开始预加载广告: " + slotId, new Object[0]);
        AdRequestParam.Builder builder = new AdRequestParam.Builder()
                .adslotID(slotId)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // Only a non-null loaded ad is stored; an empty result or a failure leaves
                        // any earlier ad for this slot in place.
                        if (ad != null) {
                            putCache(slotId, ad);
                            LogUtils.debug(TAG, "广告预加载成功: " + slotId, new Object[0]);
                        }
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        LogUtils.error(TAG, "广告预加载失败: " + slotId + ", 错误: " + errorMsg);
                    }
                });

        // 传入 extras
        if (extras == null) extras = new Bundle();
        // A null extras Bundle is replaced with an empty one, so the request always carries a
        // Bundle.
        builder.extraBundle(extras);
        // Returns as soon as the request is sent; the ad reaches the cache later through
        // onADLoaded.
        MultiNetUtils.requestAd(builder.build());
    }

    /**
     * 将广告放入缓存
     *
     * @param slotId 广告位ID
     * @param ad     交互广告实例
     */
    public void putCache(String slotId, IMultiAdObject ad) {
        if (TextUtils.isEmpty(slotId) || ad == null) {
            LogUtils.warn(TAG, "Invalid cache parameters: slotId=" + slotId);
            return;
        }
        synchronized (lock) {
            // 若已存在，先移除再放入
            if (cacheMap.containsKey(slotId)) {
                // Removing first makes the re-stored slot the newest entry, so it is not the one
                // chosen for eviction.
                cacheMap.remove(slotId);
            }
            cacheMap.put(slotId, ad);

            // 超过最大容量时淘汰最久未使用的条目
            if (cacheMap.size() > MAX_CACHE_SIZE) {
                LogUtils.debug(TAG, "广告缓存超过最大容量，清理最久未使用缓存", new Object[0]);



                if (!cacheMap.isEmpty()) {
                // In access order the first key is the least recently stored or read. For example,
                // storing A, then B, then C brings the size to 3, so A is evicted and B and C
                // remain.
                Iterator<String> iterator = cacheMap.keySet().iterator();
                // 安全获取第一个key
                String oldestKey = iterator.next();
                cacheMap.remove(oldestKey);
                }

            }
        }
    }

    /**
     * 从缓存中获取广告并自动移除
     * 获取缓存广告后自动移除（避免内存泄漏）
     *
     * @param slotId 广告位ID
     * @return 交互广告实例，如果未查询到则返回null
     */
    public IMultiAdObject takeCache(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            LogUtils.warn(TAG, "尝试获取缓存广告时slotId为空");
            return null;
        }
        synchronized (lock) {
            // This get also moves the entry to the end of the access order, but the entry is
            // removed straight after, so it does not affect later evictions.
            IMultiAdObject ad = cacheMap.get(slotId);
            if (ad != null) {
                // 获取缓存广告后自动移除（避免内存泄漏）
                LogUtils.debug(TAG, "获取缓存广告后自动移除: " + slotId, new Object[0]);
                cacheMap.remove(slotId);
            } else {
                LogUtils.debug(TAG, "未找到指定slotId的缓存广告: " + slotId, new Object[0]);
            }
            // Null means no ad is stored for that slot; InteractionAdAutoManager then requests one
            // live.
            return ad;
        }
    }

}
