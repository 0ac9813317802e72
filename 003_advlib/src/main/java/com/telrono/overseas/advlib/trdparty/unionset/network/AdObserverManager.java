/*
 * Runs a price auction for one ad slot, mixing ads taken from a shared cache pool with ads from
 * live responses, and writes the losing ads back to the pool. loadCachedAds (or prepareCache)
 * fills cacheList, and startCacheBidding (or consumeCache) bids those ads. onResult bids each live
 * ad under the inherited lock and, once bidding is finished or every request has returned, posts
 * the timeout task so the result is delivered early. triggerCallback takes the winner out of the
 * pool and calls the parent callback; on any layer other than 0 it then flushes pendingCacheList
 * and cacheList to the pool.
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.os.Handler;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.manager.CachePoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 请求广告返回数据管理器
 */
public class AdObserverManager extends AdRequestObserver {
    private static final String TAG = "ObserverManNew";
    /**
     * Copy-on-write lets startCacheBidding, cacheAllAds and getSlotIds iterate while
     * triggerCallback removes the winner, without a ConcurrentModificationException.
     */
    private final List<AdSlotRequest> cacheList = new CopyOnWriteArrayList<>();// 从缓存池加载、参与竞价的广告
    /**
     * Filled only inside onResult while holding lock, and drained by cacheAllAds under the same
     * lock.
     */
    private final List<AdSlotRequest> pendingCacheList = Collections.synchronizedList(new ArrayList<>());// 待写回缓存的广告集合

    public AdObserverManager(AdRequestParam param, String adslotId) {
        super(param, adslotId);
    }

    /**
     * 将单个广告写入缓存
     *
     * @param ad 待缓存的广告实体
     */
    private void cacheAd(AdSlotRequest ad) {
        // 校验广告及配置是否为空
        if (ad == null || ad.getSlotItemConfig() == null) {
            LogUtils.error(TAG, "缓存失败广告时，广告实体为null或者配置实体为null，无法缓存");
            return;
        }
        // 仅缓存非活动状态的广告
        if (!ad.isActive()) {
            // Active ads are dropped here without being recorded, whereas cacheAllAds records
            // active ads as bid failures.
            String adslotID = param.getAdslotID();
            CachePoolManager.getInstance().addToCache(adslotID, ad);
        }

    }

    /**
     * 将广告集合写入缓存
     *
     * @param ads 待缓存的广告集合
     */
    private void cacheAds(List<AdSlotRequest> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (AdSlotRequest ad : ads) {
            cacheAd(ad);
        }
    }

    /**
     * 缓存所有广告内容
     * 该方法完成了广告缓存的核心逻辑，包括临时集合合并、缓存写入、异常处理
     */
    private void cacheAllAds() {
        // 初始化待缓存集合
        List<AdSlotRequest> toCacheList = new ArrayList<>();
        // 第一步：合并临时缓存集合到待缓存列表（避免丢失临时数据）
        synchronized (lock) {
            // Copying and clearing under one lock means an ad added by a concurrent onResult is
            // either copied here or kept for the next flush, never cleared uncopied.
            if (!pendingCacheList.isEmpty()) {
                toCacheList.addAll(pendingCacheList);
                pendingCacheList.clear(); // 清空临时集合，防止重复缓存
            }
        }
        // 第二步：添加缓存广告集合
        toCacheList.addAll(this.cacheList);
        // 第三步：执行缓存写入
        try {
            CachePoolManager cachePoolManager = CachePoolManager.getInstance();
            String adslotID = this.getRequestParam().getAdslotID();
            // 遍历待缓存列表，逐一写入缓存
            for (AdSlotRequest ad : toCacheList) {
                if (ad == null) {
                    continue; // 跳过null广告，避免缓存失败
                }
                // Inactive ads go back into the pool; active ones are handed to recordBidFailure
                // instead.
                if (!ad.isActive()) {
                    cachePoolManager.addToCache(adslotID, ad);
                } else {
                    LogUtils.debug(TAG, "缓存广告竞价失败，返回缓存池: adslotID=" + adslotID + ", searchId=" + ad.getSearchId(), new Object[0]);
                    cachePoolManager.recordBidFailure(adslotID, ad);
				}
            }
            // 缓存完成日志
            if (!toCacheList.isEmpty()) {
                // The count covers every non-null and null entry in the list, both those re-added
                // and those recorded as failures.
                LogUtils.debug(TAG, "缓存竞价失败广告: adslotID=" + adslotID + ", 失败广告数量=" + toCacheList.size(), new Object[0]);
            }
        } catch (Exception e) {
            // 捕获缓存写入异常，避免影响主流程
            LogUtils.error(TAG, "缓存失败广告异常: " + e.getMessage());
        }
    }

    /**
     * 触发回调，并将剩余广告写回缓存
     */
    @Override
    public void triggerCallback() {
        // The winner must leave both the pool and cacheList before cacheAllAds runs below,
        // otherwise it would be written back as a loser. Its priority is set to the current layer.
        if (bestAd != null && bestAd.getTag() != null && bestAd.isActive()) {
            bestAd.setPriority(getLayer());
            String slotId = getRequestParam().getAdslotID();
            CachePoolManager.getInstance().removeWinningAd(slotId, bestAd);// 从缓存池移除最佳广告
            cacheList.remove(bestAd);// 从缓存列表移除
        }
        super.triggerCallback();
        // On layer 0 nothing is written back: cacheList keeps its ads and queued ads stay in
        // pendingCacheList until a later flush.
        if (layer != 0) {// 非P0层时写回缓存
            cacheAllAds();
            cacheList.clear();
        }
    }

    @Override
    public void onResult(List<AdSlotRequest> adSlotRequests, int layer) {
        // 双重校验：提前检查callback，避免无效加锁开销
        if (callback == null) {
            // With no callback to receive them, every returned ad gets sequence 3 and goes to
            // cacheAds, which stores only the inactive ones.
            if (adSlotRequests != null && !adSlotRequests.isEmpty()) {
                LogUtils.warn(TAG, "广告返回时，回调接口已被置空，无法回调结果");
                for (AdSlotRequest adSlotRequest : adSlotRequests) {
                    adSlotRequest.setSequence(3);
                }
                cacheAds(adSlotRequests); // 失败广告补写
            }
            return;
        }
        // 第二重校验：加锁后再次确认，确保线程安全
        synchronized (lock) {
            // Re-checked because another thread may have cleared the callback between the unlocked
            // check and acquiring the lock.
            if (callback == null) {
                return;
            }
            // 终止状态校验，避免无效处理
            if (finished || returnedCount >= requestCount) {
                cacheAds(adSlotRequests); // 失败广告补写
                return;
            }

            // 仅当前层的响应计数
            if (this.layer == layer) {
                returnedCount++;
            }
            // 收集竞价结果： 参与竞价的广告
            if (adSlotRequests != null && !adSlotRequests.isEmpty()) {
                for (AdSlotRequest adSlotRequest : adSlotRequests) {
                    // finished can become true while this loop runs; the current ad then gets
                    // sequence 3 and is cached, and the loop stops, so later ads in the list are
                    // neither bid nor cached.
                    if (finished) { // 竞价已结束：标记并缓存该广告
                        adSlotRequest.setSequence(3);
                        cacheAd(adSlotRequest);
                        break;
                    }
                    AdSlotRequest oldAd = null;
                    // A bestAd without a tag means no winner yet, so oldAd stays null.
                    if (this.bestAd.getTag() != null) { // 记录之前的最佳广告
                        oldAd = this.bestAd;
                    }
                    // 参与竞价，更新最佳广告
                    bidAd(adSlotRequest);
                    boolean newEpamiNew = false;
                    // Identity comparison: the new ad won only if bestAd is now this very object.
                    if (this.bestAd == adSlotRequest) {
                        newEpamiNew = true;// 新广告中标
                    }
                    // 中标：此前赢的广告需要缓存
                    if (newEpamiNew && oldAd != null && !oldAd.isActive()) {
                        pendingCacheList.add(oldAd);
                    }
                    // 未中标：sequence不为2且非活动状态的广告需要缓存
                    if (!newEpamiNew && adSlotRequest.getSequence() != 2 && !adSlotRequest.isActive()) {
                        pendingCacheList.add(adSlotRequest);
                    }
                }
            }

            // 判断完成条件，提前结束
            if (finished || returnedCount == requestCount) {
                LogUtils.info(TAG,"提前返回结果 " + (finished ? "(竞价已结束)" : "(请求已全部返回)") + ", adslotID=" + param.getAdslotID() + ", 总请求数=" + requestCount + ", 实际返回数=" + returnedCount + ", 参与竞价数=" + bidCount);
                // 取消超时，提前进行回调
                if (handler != null) {
                    // Removing then posting makes the timeout task run now instead of at its
                    // delay, and drops the pending delayed run.
                    handler.removeCallbacks(timeoutTask);
                    handler.post(timeoutTask);
                } else {
                    System.err.println("ObserverManNew#alterResult: handler is null!");
                }
            }
        }
    }

    @Override
    public void setHandler(Handler handler) {
        super.setHandler(handler);
    }

    @Override
    protected void onAdReceived(AdSlotRequest adSlotRequest) {
        // Ads without a tag are ignored entirely and are not counted in bidCount.
        if (adSlotRequest == null || adSlotRequest.getTag() == null) {
            return;
        }
        bidCount++;
        // A filled ad wins outright regardless of price and ends the auction.
        if (adSlotRequest.isFilled()) {
            this.bestAd = adSlotRequest; // 直接作为最佳广告并结束竞价
            finished = true;
            return;
        }
        this.bestAd = chooseWinner(this.bestAd, adSlotRequest);
    }

    /**
     * 确定竞价结果
     *
     * @param ad1 广告1
     * @param ad2 广告2
     * @return 最佳广告
     */
    @Override
    public AdSlotRequest chooseWinner(AdSlotRequest ad1, AdSlotRequest ad2) {
        AdSlotRequest target = ad1; // 目标广告
        AdSlotRequest source = ad2; // 本次请求到的广告
        double ecpm = source.getBidPrice();
        // 尚无最佳广告
        if (target.getTag() == null) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, "首个广告竞胜: adslotID=" + param.getAdslotID() + ", searchId=" + source.getSlotId() + ", src =" + source.getDspName() + ", ecpm=" + ecpm, new Object[0]);
            }
            return source; // 首个有效广告直接作为目标广告
        }
        double targetEcpm = target.getBidPrice();
        // 竞胜条件：新广告价格 > 目标广告当前价格
        if (ecpm > targetEcpm) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, "广告竞胜: adslotID=" + param.getAdslotID() + ", searchId=" + source.getSlotId() + ", ecpm=" + ecpm + ", targetSearchId=" + target.getSlotId() + ", src =" + source.getDspName() + ", targetEcpm=" + targetEcpm, new Object[0]);
            }
            target.setSequence(1); // 标记目标广告落选
            return source; // 替换为新的目标广告
        } else {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, "广告未能竞胜: adslotID=" + param.getAdslotID() + ", searchId=" + source.getSlotId() + ", ecpm=" + ecpm + ", targetSearchId=" + target.getSlotId() + ", src =" + source.getDspName() + ", targetEcpm=" + targetEcpm, new Object[0]);
            }
            source.setSequence(1); // 标记本次请求到的广告落选
        }
        return target; // 保留当前最佳广告
    }

    // 从缓存中加载广告
    protected void loadCachedAds() {
        try {
            // Cleared first, so an exception or an empty pool leaves no ads from an earlier load.
            cacheList.clear(); // 清空旧缓存
            // 从缓存池获取广告对象
            String slotId = getRequestParam().getAdslotID();
            List<AdSlotRequest> cachedAds = CachePoolManager.getInstance().getCachedAds(slotId);
            // 无缓存广告时退出
            if (cachedAds == null || cachedAds.isEmpty()) {
                return;
            }
            LogUtils.debug(TAG, "加载缓存广告参与竞价: adslotID=" + slotId + ", 数量=" + cachedAds.size(), new Object[0]);
            // 处理缓存广告对象
            for (AdSlotRequest ad : cachedAds) {
                if (ad == null) {
                    continue;
                }
				// 重置缓存广告状态
				ad.resetState();
                cacheList.add(ad);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "加载并预竞价缓存广告异常: " + e.getMessage());
        }
    }


    /**
     * The name MultiNetUtils uses for loadCachedAds.
     */
    protected void prepareCache() {
        loadCachedAds();
    }

    /**
     * The name MultiNetUtils uses for startCacheBidding.
     */
    public void consumeCache() {
        startCacheBidding();
    }

    /*
     * 开始缓存广告的竞价
     */
    public void startCacheBidding() {
        // 检查缓存列表是否为空
        if (cacheList.isEmpty()) {
            return;
        }
        // 启动缓存广告的竞价
        LogUtils.debug(TAG, "启动缓存广告竞价: adslotID=" + getRequestParam().getAdslotID() + ", 数量=" + cacheList.size(), new Object[0]);
        // Each cached ad is bid in turn through the inherited bidAd, in list order.
        for (AdSlotRequest ad : cacheList) {
            bidAd(ad);
        }
    }

    /**
     * 获取缓存广告所属的广告位id
     *
     * @return 广告位id集合
     */
    @Override
    public Set<String> getSlotIds() {
        // Collects distinct slot ids of the cached ads, skipping ads with no config or slot id; an
        // empty cacheList yields an empty set.
        Set<String> slotIds = new HashSet<>();
        if (this.cacheList.isEmpty()) {
            return slotIds;
        }
        for (AdSlotRequest adSlotRequest : this.cacheList) {
            if (adSlotRequest.getSlotItemConfig() == null || adSlotRequest.getSlotItemConfig().getSlotid() == null) {
                continue;
            }
            slotIds.add(adSlotRequest.getSlotItemConfig().getSlotid());
        }
        return slotIds;
    }
}
