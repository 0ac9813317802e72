/*
 * Caches ad bid results per ad slot in one process-wide instance and hands them back when a slot
 * asks for an ad. addAd routes each incoming ad by PriorityChecker to one of three tiers. P0 and
 * P2 keep only the top bid per searchId, while P1 keeps a short bid-ordered list with a time limit
 * and an unselected-attempts counter. getAd reads the tiers in the order P0, P1, P2, and
 * cleanExpired, removeAd, clearBySearchId and clearAdSlot prune them. cacheMinutes, loaded by
 * initCacheMinutes from MtlConfigManager, sets how long P1 entries stay usable.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.utils.PriorityChecker;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-slot ad cache in three tiers. P0 and P2 keep one ad per searchId (the slot id), holding the
 * highest bid. P1 keeps up to MAX_P1_LIST_SIZE ads per slot, sorted by bid from highest to lowest.
 * Every per-slot map or list is guarded by synchronizing on that map or list instance.
 */
public class AdDataManager {
    private static final String TAG = "AdDataManager";
    /**
     * Fallback lifetime in minutes, used by isExpired whenever cacheMinutes is zero or negative,
     * for instance before initCacheMinutes has run.
     */
    private static final int DEFAULT_CACHE_MINUTES = 50;
    /**
     * Cap on each slot's P1 list: at this size addToCache either evicts the tail or rejects the
     * new ad. A new list is created with a capacity of this plus one.
     */
    private static final int MAX_P1_LIST_SIZE = 5;
    /**
     * doCleanup drops a P1 ad once its attempts reach this count. pollCached adds one attempt to
     * each ad passed over when another P1 ad is shown.
     */
    private static final int MAX_FAIL_COUNT = 3;

    // P0：单条缓存
    private final ConcurrentHashMap<String, Map<String, AdSlotRequest>> p0Ads = new ConcurrentHashMap<>();
    // P1：列表缓存
    private final ConcurrentHashMap<String, ArrayList<AdSlotRequest>> p1Ads = new ConcurrentHashMap<>();
    // P2：单条缓存
    private final ConcurrentHashMap<String, Map<String, AdSlotRequest>> p2Ads = new ConcurrentHashMap<>();

    /**
     * P1 lifetime in minutes. It is set by initCacheMinutes and replaced with
     * DEFAULT_CACHE_MINUTES by isExpired when not positive. It is volatile so a value written on
     * one thread is seen by the others.
     */
    private volatile int cacheMinutes;

    private AdDataManager() {
        // 私有构造，防止外部实例化
    }

    /**
     * The holder class is only initialised on the first call, and JVM class initialisation makes
     * that single creation happen once across threads.
     */
    public static AdDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final AdDataManager INSTANCE = new AdDataManager();
    }

    /**
     * Keeps only the highest bid per searchId within a slot. Input with an empty slot id, a null
     * ad or an empty getSlotId() is dropped.
     */
    private void storeP0(String adslotID, AdSlotRequest adInfoEntity) {
        if (TextUtils.isEmpty(adslotID) || adInfoEntity == null || TextUtils.isEmpty(adInfoEntity.getSlotId())) {
            LogUtils.debug(TAG, "[P0] adslotID is null or adInfoEntity is null");
            return;
        }

        // The ad's slot id is the searchId key, so two ads for the same search compete for one
        // entry.
        String searchId = adInfoEntity.getSlotId();
        Map<String, AdSlotRequest> slotAds = p0Ads.get(adslotID);
        // If two threads find no map at once, putIfAbsent lets only one map in and the other
        // thread adopts it, so neither ad is put into a map the cache does not hold.
        if (ValueUtils.isNull(slotAds)) {
            Map<String, AdSlotRequest> newSlotAds = new HashMap<>();
            Map<String, AdSlotRequest> exist = p0Ads.putIfAbsent(adslotID, newSlotAds);
            slotAds = exist != null ? exist : newSlotAds;
        }

        // HashMap is not thread-safe, so this slot's map is read and written under its own lock,
        // as in pollP0, getAd and the remove methods.
        synchronized (slotAds) {
            AdSlotRequest current = slotAds.get(searchId);
            if (current == null) {
                slotAds.put(searchId, adInfoEntity);
                LogUtils.debug(TAG, "[P0] Added: ecpm=" + adInfoEntity.getBidPrice() + ", NetWorkName=" + adInfoEntity.getDspName());
            } else if (adInfoEntity.getBidPrice() > current.getBidPrice()) {
                slotAds.put(searchId, adInfoEntity);
                LogUtils.debug(TAG, "[P0] Replaced: old=" + current.getBidPrice() + "(" + current.getDspName() + ")"
                        + " -> new=" + adInfoEntity.getBidPrice() + "(" + adInfoEntity.getDspName() + ")");
            } else {
                // An equal bid keeps the earlier ad. For example, with 2.0 cached a new 2.0 is
                // discarded, and only a higher bid such as 2.5 replaces it.
                LogUtils.debug(TAG, "[P0] Discarded: " + adInfoEntity.getBidPrice() + "(" + adInfoEntity.getDspName() + ")"
                        + " <= existing " + current.getBidPrice() + "(" + current.getDspName() + ")");
            }
        }
    }

    private void storeP1(String adslotID, AdSlotRequest adInfoEntity) {
        addToCache(p1Ads, "P1", adslotID, adInfoEntity);
    }

    /**
     * Same rule as storeP0 but on p2Ads, so P2 winners are kept apart from P0 winners with the
     * same searchId.
     */
    private void storeP2(String adslotID, AdSlotRequest adInfoEntity) {
        // 按当前节点的预估Ecpm进行缓存
        if (TextUtils.isEmpty(adslotID) || adInfoEntity == null || TextUtils.isEmpty(adInfoEntity.getSlotId())) {
            LogUtils.debug(TAG, "[P2] adslotID is null or adInfoEntity is null");
            return;
        }

        String searchId = adInfoEntity.getSlotId();
        Map<String, AdSlotRequest> slotAds = p2Ads.get(adslotID);
        if (ValueUtils.isNull(slotAds)) {
            Map<String, AdSlotRequest> newSlotAds = new HashMap<>();
            Map<String, AdSlotRequest> exist = p2Ads.putIfAbsent(adslotID, newSlotAds);
            slotAds = exist != null ? exist : newSlotAds;
        }

        // 进行防重判断与价格大小对比
        synchronized (slotAds) {
            // 尝试获取当前searchId坑位里已有元素
            AdSlotRequest current = slotAds.get(searchId);

            if (current == null) {
                // 如果该坑位没有人排队，直接缓存
                slotAds.put(searchId, adInfoEntity);
                LogUtils.debug(TAG, "[P2] Added: ecpm=" + adInfoEntity.getBidPrice() + ", NetWorkName=" + adInfoEntity.getDspName());
            } else if (adInfoEntity.getBidPrice() > current.getBidPrice()) {
                // 如果已有排位广告，但新进广告是【高价值】，覆盖原缓存，自动踢出被淘汰的广告
                slotAds.put(searchId, adInfoEntity);
                LogUtils.debug(TAG, "[P2] Replaced: old=" + current.getBidPrice() + "(" + current.getDspName() + ")"
                        + " -> new=" + adInfoEntity.getBidPrice() + "(" + adInfoEntity.getDspName() + ")");
            } else {
                // 如果已有排位广告，并且新进广告是【次价值】，抛弃该广告，不进行也不替换
                LogUtils.debug(TAG, "[P2] Discarded: " + adInfoEntity.getBidPrice() + "(" + adInfoEntity.getDspName() + ")"
                        + " <= existing " + current.getBidPrice() + "(" + current.getDspName() + ")");
            }
        }
    }

    /**
     * Inserts into a bid-ordered list and evicts the tail when the list is full. Unlike storeP0 it
     * does not require a slot id on the ad. Any exception inside is logged and the ad is simply
     * not cached.
     */
    private void addToCache(ConcurrentHashMap<String, ArrayList<AdSlotRequest>> cache, String tag, String adslotID, AdSlotRequest adInfoEntity) {
        if (TextUtils.isEmpty(adslotID) || adInfoEntity == null) {
            LogUtils.debug(TAG, "[" + tag + "] adslotID is null or adInfoEntity is null");
            return;
        }

        LogUtils.debug(TAG, "[" + tag + "] addToCache start");

        try {
            ArrayList<AdSlotRequest> list = cache.get(adslotID);
            if (ValueUtils.isNull(list)) {
                int initialCapacity = MAX_P1_LIST_SIZE + 1;
                ArrayList<AdSlotRequest> newList = new ArrayList<>(initialCapacity);
                ArrayList<AdSlotRequest> existing = cache.putIfAbsent(adslotID, newList);
                list = existing != null ? existing : newList;
            }

            synchronized (list) {
                final long now = System.currentTimeMillis();
                // At capacity only the tail, the lowest bid, is compared. A live tail with a
                // higher bid rejects the new ad; an expired tail, or one whose bid is not higher,
                // is evicted. Example with tail 3.0: a new 2.0 is rejected, while a new 3.0 evicts
                // it and is appended in its place.
                if (list.size() >= MAX_P1_LIST_SIZE) {
                    AdSlotRequest minAdInfo = list.get(list.size() - 1);
                    if (!isExpired(now, minAdInfo) && adInfoEntity.getBidPrice() < minAdInfo.getBidPrice()) {
                        LogUtils.debug(TAG, "[" + tag + "] addToCache满额: 新广告: " + adInfoEntity.getDspName() + " ->价格(" + adInfoEntity.getBidPrice()
                                + ") < 缓存最低价广告: " + minAdInfo.getDspName() + " ->价格(" + minAdInfo.getBidPrice()
                                + ")，放弃添加。");
                        return;
                    }
                    list.remove(list.size() - 1);
                    LogUtils.debug(TAG, "[" + tag + "] addToCache满额: 移除最低价广告:" + minAdInfo.getDspName()
                            + " ->价格(" + minAdInfo.getBidPrice() + ")，接纳高价新广告: "
                            + adInfoEntity.getDspName() + " ->价格(" + adInfoEntity.getBidPrice() + ")");
                }
                // 设置开始时间
                adInfoEntity.setStartTime(now);
                // The fresh start time set above is what isExpired measures from, so adding an ad
                // restarts its full lifetime.
                adInfoEntity.setActive(true);
                // The search id keeps the searchId the ad was cached under, because pollCached later
                // overwrites the slot id with the requesting searchId.
                if (TextUtils.isEmpty(adInfoEntity.getSearchId())) {
                    adInfoEntity.setSearchId(adInfoEntity.getSlotId());
                }

                // 寻找第一个比当前价格低的节点插入，保持按价格降序
                int insertIndex = -1;
                // Finds the first entry with a strictly lower bid, so equal bids keep their
                // arrival order. Example: bids [9, 7, 7, 3] and a new 7 stop at index 3, giving
                // [9, 7, 7, 7, 3]. A bid not above any entry leaves index -1 and is appended.
                for (int i = 0; i < list.size(); i++) {
                    if (adInfoEntity.getBidPrice() > list.get(i).getBidPrice()) {
                        insertIndex = i;
                        break;
                    }
                }

                if (insertIndex != -1) {
                    list.add(insertIndex, adInfoEntity);
                } else {
                    list.add(adInfoEntity);
                }

                LogUtils.debug(TAG, "[" + tag + "] Added to cache success! ecpm: " + adInfoEntity.getBidPrice() + ", NetWorkName: " + adInfoEntity.getDspName() + ", cache size = " + list.size());
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[" + tag + "] addToCache exception: " + e.getMessage());
        }
    }

    /**
     * Scans a slot's list from the highest bid for the first unexpired ad, removing expired ads
     * met on the way. With isRemove false the winner stays cached, so repeated calls return the
     * same object. Returns null for an empty slot id, an absent or empty list, no live ad, or an
     * exception.
     */
    private AdSlotRequest pollCached(ConcurrentHashMap<String, ArrayList<AdSlotRequest>> cache, String tag, String adslotID, String searchId, boolean isCalculateUnSelectFailCount, boolean isRemove) {
        if (TextUtils.isEmpty(adslotID)) {
            return null;
        }

        ArrayList<AdSlotRequest> list = cache.get(adslotID);
        if (ValueUtils.isCollectionEmpty(list)) {
            return null;
        }

        try {
            final long now = System.currentTimeMillis();
            synchronized (list) {
                AdSlotRequest ready = null;
                Iterator<AdSlotRequest> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AdSlotRequest adInfo = iterator.next();
                    if (!isExpired(now, adInfo)) {
                        if (isRemove) {
                            iterator.remove();
                        }
                        ready = adInfo;
                    } else {
                        iterator.remove();
                    }
                    // Stops at the first live ad, so expired ads further down stay in the list
                    // until doCleanup.
                    if (ready != null) {
                        break;
                    }
                }
                if (ready == null) {
                    return null;
                }

                // Stamps the requesting searchId onto the returned object. When isRemove is false,
                // this is also the object still held in the list.
                ready.setSlotId(searchId);

                LogUtils.debug(TAG, "[" + tag + "] Poll: Consumed Winner ( ecpm=" + ready.getBidPrice() + ") , SearchId: " + ready.getSlotId() + " , NetWorkName: " + ready.getDspName()
                        + " , isRemove: " + isRemove
                        + ", cache size: " + list.size());

                // Counts a miss for every ad left in the list only when the winner was actually
                // taken out, so previews do not age the others. Example: [9, 7, 3] polled with
                // show returns 9 and raises the attempts of 7 and 3 by one. Once those reach
                // MAX_FAIL_COUNT, doCleanup drops them.
                if (isCalculateUnSelectFailCount && ValueUtils.isCollectionNotEmpty(list) && isRemove) {
                    for (AdSlotRequest unselectedAd : list) {
                        unselectedAd.incrementAttempts();
                        LogUtils.debug(TAG, "[" + tag + "] Poll: Unselected ad increment fail: " + unselectedAd.getDspName()
                                + ", newCount=" + unselectedAd.getAttempts());
                    }
                }
                return ready;
            }

        } catch (Exception e) {
            LogUtils.error(TAG, "[" + tag + "] getCachedAds exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * Removes and returns the P0 ad stored under searchId. There is no peek mode, so even a getAd
     * call with show false consumes it. Returns null for empty ids, an unknown slot, or no ad
     * under that searchId.
     */
    public AdSlotRequest pollP0(String adslotID, String searchId) {
        if (TextUtils.isEmpty(adslotID) || TextUtils.isEmpty(searchId)) {
            return null;
        }

        Map<String, AdSlotRequest> slotAds = p0Ads.get(adslotID);
        if (slotAds == null) {
            return null;
        }

        synchronized (slotAds) {
            AdSlotRequest removed = slotAds.remove(searchId);
            if (removed != null) {
                LogUtils.debug(TAG, "[P0] Poll: Consumed Winner ecpm=" + removed.getBidPrice()
                        + ", SearchId=" + removed.getSlotId() + ", NetWorkName=" + removed.getDspName());
            } else {
                LogUtils.debug(TAG, "[P0] Poll: Consumed Winner ad is null!");
            }
            return removed;
        }
    }

    /**
     * show decides whether the winner is removed; when it is true, the unselected ads also gain an
     * attempt.
     */
    public AdSlotRequest pollP1(String adslotID, String searchId, boolean show) {
        return pollCached(p1Ads, "P1", adslotID, searchId, true, show);
    }

    /**
     * Consuming lookup on p2Ads, with the same rules as pollP0.
     */
    public AdSlotRequest pollP2(String adslotID, String searchId) {
        if (TextUtils.isEmpty(adslotID) || TextUtils.isEmpty(searchId)) {
            return null;
        }

        Map<String, AdSlotRequest> slotAds = p2Ads.get(adslotID);
        if (slotAds == null) {
            return null;
        }

        synchronized (slotAds) {
            AdSlotRequest removed = slotAds.remove(searchId);
            if (removed != null) {
                LogUtils.debug(TAG, "[P2] Poll: Consumed Winner ecpm=" + removed.getBidPrice()
                        + ", SearchId=" + removed.getSlotId() + ", NetWorkName=" + removed.getDspName());
            } else {
                LogUtils.debug(TAG, "[P2] Poll: Consumed Winner ad is null!");
            }
            return removed;
        }
    }

    /**
     * Until this runs, or if the config gives zero or less, isExpired falls back to
     * DEFAULT_CACHE_MINUTES.
     */
    public void initCacheMinutes() {
        cacheMinutes = loadCacheMinutes();
        LogUtils.debug(TAG, "cacheMin: " + cacheMinutes);
    }

    /**
     * Priority 0 goes to P0 and 1 goes to P1. Any ad PriorityChecker does not match as 0 or 1 goes
     * to P2. getInstance() returns this same instance.
     */
    public void addAd(String adslotID, AdSlotRequest adInfoEntity) {
        if (PriorityChecker.matchesPriority(adInfoEntity, 0)) {
            getInstance().storeP0(adslotID, adInfoEntity);
            LogUtils.debug(TAG, "[P0] 数据返回, 筛选价格最高数据");
        } else if (PriorityChecker.matchesPriority(adInfoEntity, 1)) {
            getInstance().storeP1(adslotID, adInfoEntity);
            LogUtils.debug(TAG, "[P1] 数据返回, 进入缓存池");
        } else {
            getInstance().storeP2(adslotID, adInfoEntity);
            LogUtils.debug(TAG, "[P2] 数据返回, 筛选价格最高数据");
        }
    }

    /**
     * Returns null unless both ids are non-empty. P2 is tried only when both P0 and P1 missed. P0
     * and P2 hits are removed on every call, while a P1 hit is removed only when show is true.
     * After a shown P0 or P1 hit, the P2 ad for the same searchId is dropped.
     */
    public AdSlotRequest getAd(String adslotID, String searchId, boolean show) {
        AdSlotRequest adInfo;
        if (!ValueUtils.isStringNotEmpty(adslotID) || !ValueUtils.isStringNotEmpty(searchId)) {
            return null;
        }
        adInfo = getInstance().pollP0(adslotID, searchId);
        if (adInfo == null) {
            adInfo = getInstance().pollP1(adslotID, searchId, show);
            if (adInfo != null) {
                LogUtils.info(TAG, "[P1] " + (show ? "展示" : "待展示, 用于请求时触发回调"));
            }
        } else {
            LogUtils.info(TAG, "[P0] " + (show ? "展示" : "待展示, 用于请求时触发回调"));
        }
        // 当缓存中获取不到缓存 直接获取预估ecpm最高的数据
        if (adInfo == null) {
            adInfo = getInstance().pollP2(adslotID, searchId);
            if (adInfo != null) {
                LogUtils.info(TAG, "[P2] " + (show ? "展示" : "待展示, 用于请求时触发回调"));
            }
        } else {
            if (show) {
                Map<String, AdSlotRequest> slotAds = p2Ads.get(adslotID);
                // Nothing is held in P2 for this slot, so the ad is returned without the cleanup
                // below.
                if (ValueUtils.isMapEmpty(slotAds)) {
                    // 将待展示的数据抛出
                    return adInfo;
                }
                // 本次展示的是P0或P1, 清除同一searchId下的P2数据
                synchronized (slotAds) {
                    slotAds.remove(searchId);
                    LogUtils.info(TAG, "[P2] 本次searchId请求展示的是P0或者P1, P2主动清除掉, searchId: " + searchId);
                }
            }
        }
        return adInfo;
    }

    /**
     * Drops expired or over-attempted ads from one slot's P1 list; P0 and P2 are not touched here.
     */
    public void cleanExpired(String adslotID) {
        if (TextUtils.isEmpty(adslotID)) {
            return;
        }
        LogUtils.debug(TAG, "开始清理: adslotID=" + adslotID);

        long now = System.currentTimeMillis();

        cleanupSlot(p1Ads, adslotID, now);
    }

    /**
     * cleanExpired for every slot holding P1 entries (the speed-mode request runs it first).
     */
    public void cleanExpired() {
        long now = System.currentTimeMillis();
        // Iterates a copy of the keys taken now, so slots added or removed during the loop do not
        // change this pass.
        for (String adslotID : new ArrayList<>(p1Ads.keySet())) {
            cleanupSlot(p1Ads, adslotID, now);
        }
    }

    /**
     * The name the speed-mode request uses for cleanExpired(adslotID).
     */
    public void cleanSlot(String adslotID) {
        cleanExpired(adslotID);
    }

    /**
     * The name the speed-mode request uses for pollP1.
     */
    public AdSlotRequest pollCachedAd(String adslotID, String searchId, boolean show) {
        return pollP1(adslotID, searchId, show);
    }

    /**
     * Removes this exact object, compared by reference, from all three tiers. The |= operator runs
     * every removal even after an earlier tier has matched.
     */
    public void removeAd(String adslotID, AdSlotRequest adInfoEntity) {
        if (TextUtils.isEmpty(adslotID) || adInfoEntity == null) {
            return;
        }

        boolean removed = false;
        removed |= removeFromMap(p0Ads, "P0", adslotID, adInfoEntity);
        removed |= removeFromList(p1Ads, "P1", adslotID, adInfoEntity);
        removed |= removeFromMap(p2Ads, "P2", adslotID, adInfoEntity);

        if (removed) {
            LogUtils.debug(TAG, "缓存广告已移除: adslotID=" + adslotID
                    + ", originalSearchId=" + adInfoEntity.getSearchId()
                    + ", searchId=" + adInfoEntity.getSlotId()
                    + ", adID=" + adInfoEntity.getPlacement());
        }
    }

    /**
     * Drops the P0 and P2 entries for one searchId. P1 is not keyed by searchId and is left alone.
     */
    public void clearBySearchId(String adslotID, String searchId) {
        if (TextUtils.isEmpty(adslotID) || TextUtils.isEmpty(searchId)) {
            return;
        }

        boolean removedP0 = removeBySearchId(p0Ads, "P0", adslotID, searchId);
        boolean removedP2 = removeBySearchId(p2Ads, "P2", adslotID, searchId);

        if (removedP0 | removedP2) {
            LogUtils.debug(TAG, "P0/P2 searchId缓存已清理: adslotID=" + adslotID + ", searchId=" + searchId);
        }
    }

    /**
     * Removes the entry and, if the slot's map is then empty, the map itself. The two-argument
     * remove only detaches the map if the outer map still holds this same instance.
     */
    private boolean removeBySearchId(ConcurrentHashMap<String, Map<String, AdSlotRequest>> cache, String tag, String adslotID, String searchId) {
        Map<String, AdSlotRequest> slotAds = cache.get(adslotID);
        if (slotAds == null) {
            return false;
        }

        AdSlotRequest removed;
        synchronized (slotAds) {
            removed = slotAds.remove(searchId);
            if (slotAds.isEmpty()) {
                cache.remove(adslotID, slotAds);
            }
        }

        if (removed != null) {
            LogUtils.debug(TAG, "[" + tag + "] Remove cached ad by searchId: adslotID=" + adslotID
                    + ", searchId=" + searchId
                    + ", adID=" + removed.getPlacement());
            return true;
        }
        return false;
    }

    /**
     * Scans every entry, so each key holding the target object is removed. Unlike
     * removeBySearchId, an emptied map is left in the outer map.
     */
    private boolean removeFromMap(ConcurrentHashMap<String, Map<String, AdSlotRequest>> cache, String tag, String adslotID, AdSlotRequest target) {
        Map<String, AdSlotRequest> slotAds = cache.get(adslotID);
        if (slotAds == null) {
            return false;
        }

        boolean removed = false;
        synchronized (slotAds) {
            if (slotAds.isEmpty()) {
                return false;
            }
            Iterator<Map.Entry<String, AdSlotRequest>> iterator = slotAds.entrySet().iterator();
            while (iterator.hasNext()) {
                AdSlotRequest cachedAd = iterator.next().getValue();
                if (isSameAd(cachedAd, target)) {
                    iterator.remove();
                    removed = true;
                }
            }
        }

        if (removed) {
            LogUtils.debug(TAG, "[" + tag + "] Remove cached ad: adslotID=" + adslotID
                    + ", adID=" + target.getPlacement());
        }
        return removed;
    }

    /**
     * Removes every occurrence of the target and detaches the list once it is empty, again only if
     * the same list instance is still mapped.
     */
    private boolean removeFromList(ConcurrentHashMap<String, ArrayList<AdSlotRequest>> cache, String tag, String adslotID, AdSlotRequest target) {
        ArrayList<AdSlotRequest> list = cache.get(adslotID);
        if (ValueUtils.isCollectionEmpty(list)) {
            return false;
        }

        boolean removed = false;
        synchronized (list) {
            Iterator<AdSlotRequest> iterator = list.iterator();
            while (iterator.hasNext()) {
                AdSlotRequest cachedAd = iterator.next();
                if (isSameAd(cachedAd, target)) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (list.isEmpty()) {
                cache.remove(adslotID, list);
            }
        }

        if (removed) {
            LogUtils.debug(TAG, "[" + tag + "] Remove cached ad: adslotID=" + adslotID
                    + ", adID=" + target.getPlacement());
        }
        return removed;
    }

    /**
     * Reference identity: a different object with the same fields is not treated as the same ad.
     */
    private boolean isSameAd(AdSlotRequest one, AdSlotRequest other) {
        return one == other;
    }

    /**
     * @param now 为系统时间戳
     */
    private boolean isExpired(long now, AdSlotRequest adInfoEntity) {
        // Writes the default back into the field, so later calls skip this branch until
        // initCacheMinutes sets another value.
        if (cacheMinutes <= 0) {
            cacheMinutes = DEFAULT_CACHE_MINUTES;
        }
        // An ad expires strictly after its lifetime. Example with 50 minutes: the limit is 50 * 60
        // * 1000 = 3,000,000 ms. An ad started at t is still live at t + 3,000,000 and expired one
        // millisecond later.
        return now - adInfoEntity.getStartTime() > cacheMinutes * 60 * 1000L;
    }

    private int loadCacheMinutes() {
        return MtlConfigManager.getInstance().getTotalCacheTime();
    }

    /**
     * Cleans one slot's list under its lock; a missing or empty list is skipped.
     */
    private void cleanupSlot(ConcurrentHashMap<String, ArrayList<AdSlotRequest>> cache, String adslotID, long now) {
        ArrayList<AdSlotRequest> list = cache.get(adslotID);
        if (ValueUtils.isCollectionEmpty(list)) {
            return;
        }

        synchronized (list) {
            this.doCleanup(list, now);
        }
    }

    private void doCleanup(ArrayList<AdSlotRequest> list, long now) {
        boolean cleaned = false;
        Iterator<AdSlotRequest> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdSlotRequest item = iterator.next();
            // An ad leaves the list when it is expired or its attempts are at least
            // MAX_FAIL_COUNT, for example after three shows in which it was passed over.
            final boolean isMaxFailCount = item.getAttempts() >= MAX_FAIL_COUNT;
            boolean isExpired = this.isExpired(now, item);
            if (isExpired || isMaxFailCount) {
                iterator.remove();
                cleaned = true;
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug(TAG, "doCleanup removed: expired="
                            + isExpired + ", failCount=" + item.getAttempts() + ", searchId="
                            + item.getSlotId() + ", NetWorkName=" + item.getDspName()
                    );
                }
            }
        }
        if (LogUtils.isDebugEnabled()) {
            if (cleaned) {
                LogUtils.debug(TAG, "doCleanup finished, remain size=" + list.size());
            } else {
                LogUtils.debug(TAG, "暂未发现满足清理条件的广告");
            }
        }
    }

    /**
     * Removes the list only if it is still the mapped instance, then clears it so any holder of
     * the old reference sees it empty.
     */
    private void clearSlot(ConcurrentHashMap<String, ArrayList<AdSlotRequest>> cache, String adslotID) {
        ArrayList<AdSlotRequest> list = cache.get(adslotID);
        if (ValueUtils.isCollectionEmpty(list)) {
            return;
        }
        synchronized (list) {
            if (cache.remove(adslotID, list)) {
                list.clear();
            }
        }
    }

    /**
     * @desc 清除单个 AdSlotId 下缓存
     */
    public void clearAdSlot(String adslotID) {
        if (TextUtils.isEmpty(adslotID)) return;

        // The P0 and P2 maps are dropped from their outer maps without taking their locks. P1 goes
        // through clearSlot, which also empties the list.
        p0Ads.remove(adslotID);
        clearSlot(p1Ads, adslotID);
        p2Ads.remove(adslotID);
    }

    /**
     * Returns a new list of the slot's current non-null P1 ads in bid order. Changing that list
     * does not change the cache, but the ad objects are shared. The result is empty when the slot
     * id is empty or nothing is cached.
     */
    public List<AdSlotRequest> getP1Ads(String adslotID) {
        List<AdSlotRequest> list = new ArrayList<>();
        if (TextUtils.isEmpty(adslotID)) {
            return list;
        }
        if (ValueUtils.isNull(p1Ads)) {
            return list;
        }
        ArrayList<AdSlotRequest> cachedAds = p1Ads.get(adslotID);
        if (ValueUtils.isCollectionEmpty(cachedAds)) {
            return list;
        }
        synchronized (cachedAds) {
            for (AdSlotRequest cachedAd : cachedAds) {
                if (ValueUtils.isNotNull(cachedAd)) {
                    list.add(cachedAd);
                }
            }
        }
        return list;
    }

}
