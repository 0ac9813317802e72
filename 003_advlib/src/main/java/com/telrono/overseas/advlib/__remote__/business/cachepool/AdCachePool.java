package com.telrono.overseas.advlib.__remote__.business.cachepool;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.config.bean.CachePoolConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the ad pool of a slot and ad type from being asked while it is exhausted: after
 * max_fail failed answers (config cache_pool, per slot) the slot and type rest for ttl
 * seconds, and requests in that time fail at once with "No more ADs from pool". Slots without a
 * pool entry, or a disabled pool, are never exhausted.
 */
public final class AdCachePool {
    private static final AdCachePool INSTANCE = new AdCachePool();

    private final Map<String, int[]> failCounts = new ConcurrentHashMap<String, int[]>();
    private final Map<String, Long> restUntil = new ConcurrentHashMap<String, Long>();

    private AdCachePool() {
    }

    public static AdCachePool getInstance() {
        return INSTANCE;
    }

    private static String key(String adslotId, int adType) {
        return adslotId + "#" + adType;
    }

    private static CachePoolConfig slotConfig(String adslotId) {
        CachePoolConfig config = MtlConfigManager.getInstance().getCachePoolConfig();
        if (config == null) {
            return null;
        }
        CachePoolConfig slot = config.getSlotConfig(adslotId);
        return slot != null && slot.enable != 0 ? slot : null;
    }

    public boolean isExhausted(String adslotId, int adType) {
        Long until = restUntil.get(key(adslotId, adType));
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() >= until || slotConfig(adslotId) == null) {
            restUntil.remove(key(adslotId, adType));
            return false;
        }
        return true;
    }

    /**
     * A request of the slot and type got no ad.
     */
    public void onRequestFailed(String adslotId, int adType) {
        CachePoolConfig slot = slotConfig(adslotId);
        if (slot == null) {
            return;
        }
        String key = key(adslotId, adType);
        int[] count = failCounts.get(key);
        if (count == null) {
            count = new int[1];
            failCounts.put(key, count);
        }
        synchronized (count) {
            count[0]++;
            if (count[0] >= Math.max(1, slot.maxFail)) {
                count[0] = 0;
                restUntil.put(key, System.currentTimeMillis() + Math.max(0, slot.ttl) * 1000L);
            }
        }
    }

    /**
     * A request of the slot and type got ads: the failure count starts again.
     */
    public void onRequestSucceeded(String adslotId, int adType) {
        failCounts.remove(key(adslotId, adType));
        restUntil.remove(key(adslotId, adType));
    }
}
