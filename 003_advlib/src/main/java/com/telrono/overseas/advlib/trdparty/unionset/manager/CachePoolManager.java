/*
 * Keeps a per-slot pool of ad requests in a concurrent map of concurrent queues, held by one
 * lazily created instance. addToCache stamps each ad with the current time, marks it active and
 * appends it, evicting from the head once five are queued. getCachedAds returns the entries that
 * are neither expired nor at three or more recorded bid failures, and removes those that are.
 * recordBidFailure raises an ad's failure count, removeWinningAd drops the queued entry with a
 * matching placement, and the clear methods empty one slot, all slots, or only expired entries.
 * Expiry uses a configured number of minutes, falling back to 50 when the config gives zero or
 * less.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 缓存池管理
 */
public class CachePoolManager {
    private static final String TAG = "CachePoolManager";

    private static final int DEFAULT_EXPIRE_MINUTES = 50; // 默认过期时间50分钟
    private static final int MAX_CACHE_SIZE = 5; // 每个广告位缓存上限
    /**
     * An ad at or above this count is removed on the next getCachedAds call, not at the moment
     * recordBidFailure raises its count.
     */
    private static final int MAX_PRICE_FAILURES = 3; // 连续竞价失败阈值

    // 缓存池，按广告位ID分类存储
    private final Map<String, Queue<AdSlotRequest>> cache = new ConcurrentHashMap<>();
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile CachePoolManager instance;

    private CachePoolManager() {
    }

    public static CachePoolManager getInstance() {
        if (instance == null) {
            synchronized (CachePoolManager.class) {
                if (instance == null) {
                    instance = new CachePoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断广告是否过期
     *
     * @param nowTime 当前时间
     * @param ad      广告数据
     * @return 是否过期
     */
    private static boolean isExpired(long nowTime, AdSlotRequest ad) {
        //配置的缓存时长，未配置时默认是50分钟
        int totalCacheTime = MtlConfigManager.getInstance().getTotalCacheTime();
        // A zero or negative configured value is treated as unset.
        if (totalCacheTime <= 0) {
            totalCacheTime = DEFAULT_EXPIRE_MINUTES;
        }
        // With 50 minutes the limit is 3,000,000 ms: an ad started at 0 is expired at 3,000,001
        // but not at exactly 3,000,000, because the comparison is strict. The final 1000L makes
        // that last multiplication use long arithmetic.
        return nowTime - ad.getStartTime() > totalCacheTime * 60 * 1000L;
    }

    /**
     * 将广告添加到缓存池
     *
     * @param slotId 广告位ID
     * @param ad     广告数据
     */
    public void addToCache(String slotId, AdSlotRequest ad) {
        // An ad is pooled only when it has a slot id, a tag, a slot config and a non-zero
        // priority; anything else is ignored without a log.
        if (TextUtils.isEmpty(slotId) || ad == null || ad.getTag() == null ||
                ad.getSlotItemConfig() == null || ad.getSlotItemConfig().priority == 0) {
            return;
        }

        try {
            // The second lookup under the map lock means two threads adding to a new slot share
            // one queue, instead of the later put replacing the first thread's queue.
            Queue<AdSlotRequest> cacheQueue = cache.get(slotId);
            if (cacheQueue == null) {
                synchronized (cache) {
                    cacheQueue = cache.get(slotId);
                    if (cacheQueue == null) {
                        cacheQueue = new ConcurrentLinkedQueue<>();
                        cache.put(slotId, cacheQueue);
                    }
                }
            }

            // 检查是否超过上限，超过则移除最旧的广告
            while (cacheQueue.size() >= MAX_CACHE_SIZE) {
                AdSlotRequest oldAd = cacheQueue.poll();
                if (oldAd != null) {
                    LogUtils.debug(TAG, "缓存池已满，移除旧广告: adslotID=" + slotId);
                }
            }
            // 设置缓存时间和激活状态
            ad.setStartTime(System.currentTimeMillis());
            // An empty search id is filled from the slot id; removeWinningAd logs it as the original
            // search id.
            if (TextUtils.isEmpty(ad.getSearchId())) {
                ad.setSearchId(ad.getSlotId());
            }
            // recordBidFailure and removeWinningAd ignore inactive ads, so this flag is what makes
            // a pooled ad count for them.
            ad.setActive(true);
            cacheQueue.offer(ad);
            LogUtils.debug(TAG, "添加失败广告到缓存池: adslotID=" + slotId +
                    ", dspSlotId=" + ad.getSlotItemConfig().getSlotid() +
                    ", adSrc=" + ad.getDspName() + ", searchId=" + ad.getSlotId() +
                    ", 当前缓存数量=" + cacheQueue.size());
        } catch (Exception e) {
            LogUtils.error(TAG, "添加失败广告到缓存池异常: " + e.getMessage());
            BugReporter.report(CachePoolManager.class, "exp_BiddingCachePoolManager_addToCache", e.getMessage(), e);
        }
    }

    /**
     * 获取缓存池中所有可用的广告
     *
     * @param slotId 广告位ID
     * @return 可用广告列表
     */
    public List<AdSlotRequest> getCachedAds(String slotId) {
        // A new list is returned each time: empty for an empty slot id or a missing or empty
        // queue, and after an exception it holds whatever was collected before it.
        List<AdSlotRequest> availableAds = new ArrayList<>();

        if (TextUtils.isEmpty(slotId)) {
            return availableAds;
        }

        try {
            Queue<AdSlotRequest> cacheQueue = cache.get(slotId);
            if (cacheQueue == null || cacheQueue.isEmpty()) {
                return availableAds;
            }

            // One timestamp serves the whole pass, so every entry is judged against the same
            // instant.
            long now = System.currentTimeMillis();

            Iterator<AdSlotRequest> iterator = cacheQueue.iterator();
            while (iterator.hasNext()) {
                AdSlotRequest ad = iterator.next();
                if (isExpired(now, ad)) {
                    // Removing through the iterator prunes the pool as a side effect of reading
                    // it.
                    iterator.remove();
                    LogUtils.debug(TAG, "移除过期缓存广告: adslotID=" + slotId + ", searchId=" + ad.getSlotId());
                    continue;
                }
                //连续三次竞价失败后打入冷宫
                if (ad.getAttempts() >= MAX_PRICE_FAILURES) {
                    iterator.remove();
                    LogUtils.debug(TAG, "广告连续3次竞价失败，打入冷宫: adslotID=" + slotId);
                    continue;
                }
                availableAds.add(ad);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "从缓存池获取广告异常: " + e.getMessage());
            BugReporter.report(CachePoolManager.class, "exp_CachePoolManager_getCachedAds", e.getMessage(), e);
        }

        return availableAds;
    }

    /**
     * 记录广告竞价失败，更新失败次数
     *
     * @param slotId 广告位ID
     * @param ad     广告数据
     */
    public void recordBidFailure(String slotId, AdSlotRequest ad) {
        // The count lives on the ad object, so it rises whenever the slot has a queue, even if
        // this ad is not in that queue.
        if (ad == null || !ad.isActive()) {
            return;
        }

        Queue<AdSlotRequest> cacheQueue = cache.get(slotId);
        if (cacheQueue == null) {
            return;
        }

        // Locks the slot's queue, the same monitor that removeWinningAd and the clear methods use,
        // so increments for one slot do not run at the same time as those methods.
        synchronized (cacheQueue) {
            ad.incrementAttempts();
            LogUtils.debug(TAG, "缓存广告竞价失败，失败次数: " + ad.getAttempts() + ", adslotID=" + slotId);
        }
    }

    /**
     * 从缓存池中移除广告（胜出广告）
     *
     * @param slotId 广告位ID
     * @param ad     广告数据
     */
    public void removeWinningAd(String slotId, AdSlotRequest ad) {
        // Unlike clearAdSlot, an empty-string slot id passes this check; it then finds no queue,
        // because addToCache never stores one under an empty id.
        if (slotId == null || ad == null || !ad.isActive()) {
            return;
        }

        Queue<AdSlotRequest> cacheQueue = cache.get(slotId);
        if (cacheQueue == null || cacheQueue.isEmpty()) {
            return;
        }

        synchronized (cacheQueue) {
            Iterator<AdSlotRequest> iterator = cacheQueue.iterator();
            while (iterator.hasNext()) {
                AdSlotRequest cachedAd = iterator.next();
                // Entries without a placement can never match and are skipped.
                if (cachedAd.getPlacement() == null) {
                    continue;
                }

                // Matching uses placement equality, not object identity, and only the first match
                // is removed; a second queued entry with the same placement stays.
                if (cachedAd.getPlacement().equals(ad.getPlacement())) {
                    iterator.remove();
                    LogUtils.debug(TAG, "胜出广告已从缓存中移除: originalSearchId="
                            + ad.getSearchId() + ", adID=" + ad.getPlacement() + ", adslotID=" + slotId);
                    break;
                }
            }
        }
    }

    /**
     * 清理指定广告位的缓存
     *
     * @param slotId 广告位ID
     */
    public void clearAdSlot(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        try {
            // Removing the map entry first detaches the queue, so later adds create a fresh one
            // while the old queue is emptied under its own lock.
            Queue<AdSlotRequest> cacheQueue = cache.remove(slotId);
            if (cacheQueue != null) {
                synchronized (cacheQueue) {
                    int size = cacheQueue.size();
                    cacheQueue.clear();
                    LogUtils.debug(TAG, "清理广告位缓存: adslotID=" + slotId + ", 清理数量=" + size);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "清理缓存异常: " + e.getMessage());
        }
    }

    /**
     * 清理所有缓存
     */
    public void clearAll() {
        try {
            int totalCleared = 0;
            // Each queue is emptied under its own lock so its size can be counted, and only then
            // is the map itself cleared.
            for (Map.Entry<String, Queue<AdSlotRequest>> entry : cache.entrySet()) {
                Queue<AdSlotRequest> cacheQueue = entry.getValue();
                if (cacheQueue != null) {
                    synchronized (cacheQueue) {
                        totalCleared += cacheQueue.size();
                        cacheQueue.clear();
                    }
                }
            }
            cache.clear();
            LogUtils.debug(TAG, "清理所有缓存, 总计清理数量=" + totalCleared);
        } catch (Exception e) {
            LogUtils.error(TAG, "清理所有缓存异常: " + e.getMessage());
        }
    }

    /**
     * 清理过期缓存（自动清理过期广告）
     */
    public void clearExpired() {
        try {
            long now = System.currentTimeMillis();
            int clearedCount = 0;

            // 遍历所有缓存池
            for (Map.Entry<String, Queue<AdSlotRequest>> entry : cache.entrySet()) {
                String adslotId = entry.getKey();
                Queue<AdSlotRequest> cacheQueue = entry.getValue();

                if (cacheQueue == null) continue;

                // Expired entries are removed slot by slot, and a slot left empty is dropped from
                // the map, so getStatus stops listing it.
                synchronized (cacheQueue) {
                    // 遍历队列清理过期广告
                    Iterator<AdSlotRequest> iterator = cacheQueue.iterator();
                    while (iterator.hasNext()) {
                        AdSlotRequest ad = iterator.next();
                        if (isExpired(now, ad)) {
                            iterator.remove();
                            clearedCount++;
                        }
                    }

                    // 如果队列为空，从缓存池中移除
                    if (cacheQueue.isEmpty()) {
                        // Removing by key during iteration is allowed here because
                        // ConcurrentHashMap iterators are weakly consistent and never throw
                        // ConcurrentModificationException.
                        cache.remove(adslotId);
                    }
                }
            }

            if (clearedCount > 0) {
                LogUtils.debug(TAG, "定期清理过期缓存完成, 清理数量=" + clearedCount);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "定期清理过期缓存异常: " + e.getMessage());
        }
    }

    /**
     * 获取缓存池状态信息（用于调试）
     */
    public String getStatus() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("缓存池状态: \n");
            int totalCached = 0;

            // Writes one line per slot with its queue size, then the total; for example, slots
            // holding 2 and 3 ads give a total of 5, and slots with empty queues are still listed.
            for (Map.Entry<String, Queue<AdSlotRequest>> entry : cache.entrySet()) {
                String adslotId = entry.getKey();
                Queue<AdSlotRequest> cacheQueue = entry.getValue();
                int size = cacheQueue != null ? cacheQueue.size() : 0;
                totalCached += size;

                sb.append("  adslotID=").append(adslotId)
                        .append(", 缓存数量=").append(size)
                        .append("\n");
            }

            sb.append("总缓存数量=").append(totalCached);
            return sb.toString();
        } catch (Exception e) {
            return "获取缓存池状态异常: " + e.getMessage();
        }
    }
}
