/*
 * Delivers the first usable ad of the current layer instead of running a price auction. Under the
 * inherited lock, onResult gives each accepted ad index 1 and stores it in AdDataManager. The
 * first ad with a tag triggers the callback at once. Ads that PriorityChecker matches to priority
 * 0 are dropped when the response comes from another layer. The callback sits in an
 * AtomicReference that takeCallback clears, so triggerCallback delivers at most once. If no tagged
 * ad arrives, the callback fires with currentAd, possibly null, once every current-layer request
 * has returned and a handler is set.
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdDataManager;
import com.telrono.overseas.advlib.trdparty.unionset.utils.PriorityChecker;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数据返回速度优先的返回数据管理器
 */
public class SpeedObserverManager extends AdRequestObserver {
    private static final String TAG = "SpeedObserverMan";
    
    /**
     * Set by the first tagged ad or by all requests returning; cleared only by resetLayer.
     */
    protected volatile boolean resultFinished = false;
    
    private final AtomicReference<AdSlotRequest> currentAd = new AtomicReference<>();
    
    protected AtomicReference<MultiNetUtils.RequestCallback> callbackRef;
    
    public SpeedObserverManager(AdRequestParam requestParam, String adslotId) {
        super(requestParam, adslotId);
        this.callbackRef = new AtomicReference<>();
    }
    
    @Override
    public MultiNetUtils.RequestCallback takeCallback() {
        // getAndSet(null) makes taking atomic, so of two concurrent callers only one receives the
        // callback.
        return this.callbackRef != null ? this.callbackRef.getAndSet(null) : null;
    }
    
    @Override
    public void swapCallback(MultiNetUtils.RequestCallback cb, MultiNetUtils.RequestCallback newCb) {
        if (this.callbackRef != null) {
            // Replaces the callback only if cb is still the current one; after it has been taken
            // this does nothing.
            this.callbackRef.compareAndSet(cb, newCb);
        }
        
    }
    
    @Override
    public int getPriority() {
        return 1;
    }
    
    @Override
    public void triggerCallback() {
        MultiNetUtils.RequestCallback callback;
        AdSlotRequest slotItemBean;
        synchronized (this.lock) {
            callback = this.takeCallback();
            if (callback == null) {
                LogUtils.debug(TAG, "callback 已触发过, 不再触发", new Object[0]);
                return;
            }
            if (currentAd.get() != null) {
                // The ad's error code is set to bidCount, the number of non-empty responses seen
                // so far.
                this.currentAd.get().setErrorCode(this.bidCount);
            }
            slotItemBean = this.currentAd.get();
            this.pendingAd = null;
        }
        // Invoked outside the lock; the callback was already taken inside it, so no other thread
        // can deliver again.
        callback.callback(slotItemBean);
    }
    
    @Override
    public void resetLayer(int layer) {
        synchronized (this.lock) {
            this.resultFinished = false;
            // Resetting the flag and the layer under one lock keeps a concurrent onResult from
            // seeing one without the other.
            super.resetLayer(layer);
        }
    }
    
    @Override
    public void onResult(List<AdSlotRequest> slotItemBeans, int responseLayer) {
        boolean match;
        synchronized (this.lock) {
            match = this.layer == responseLayer;
            if (ValueUtils.isCollectionNotEmpty(slotItemBeans)) {
                // Counts responses with at least one ad, not individual ads.
                ++this.bidCount;
                Iterator<AdSlotRequest> iterator = slotItemBeans.iterator();
                
                AdSlotRequest slotItemBean;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    
                    slotItemBean = iterator.next();
                    if (PriorityChecker.matchesPriority(slotItemBean, 0) && !match) {
                        LogUtils.debug(TAG, "非当前层[P0]数据, 抛弃", new Object[0]);
                        continue;
                    }
                    
                    slotItemBean.setIndex(this.getPriority());
                    // Only the first tagged ad is delivered; later ones are still stored. Without
                    // a handler the flag is set but no callback fires here.
                    if (!this.resultFinished && slotItemBean.getTag() != null) {
                        this.resultFinished = true;
                        this.currentAd.set(slotItemBean);
                        if (this.handler != null) {
                            this.handler.removeCallbacks(this.timeoutTask);
                            this.triggerCallback();
                            LogUtils.debug(TAG, "触发callback()", new Object[0]);
                        }
                    }
                    AdDataManager.getInstance().addAd(this.param.getAdslotID(), slotItemBean);
                }
            }
            // Responses for another layer are stored but never counted and never trigger the
            // callback.
            if (!match) {
                LogUtils.debug(TAG, "非当前层级响应, 只缓存P1数据, 不计数、不触发callback, adslotID=" + this.param.getAdslotID() + ", 当前层: P[" + this.layer + "], 数据所处层: P[" + responseLayer + "]", new Object[0]);
                return;
            }
            ++this.returnedCount;
            // Once a result was delivered, later responses only increase returnedCount.
            if (this.resultFinished) {
                LogUtils.info(TAG, "提前返回结果 (竞价已结束), adslotID=" + this.param.getAdslotID() + ", 总请求数=" + this.requestCount + ", 实际返回数=" + this.returnedCount + ", 参与竞价数=" + this.bidCount);
                return;
            }
            if (this.returnedCount >= this.requestCount) {
                this.resultFinished = true;
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.timeoutTask);
                    this.triggerCallback();
                }
            }
        }
    }
    
    @Override
    public Set<String> getSlotIds() {
        Set<String> slotIds = new HashSet<>();
        // Slot ids come from the P1 ads held in AdDataManager for this ad slot, not from a local
        // list.
        List<AdSlotRequest> adSlotRequestList = AdDataManager.getInstance().getP1Ads(this.param.getAdslotID());
        if (adSlotRequestList.isEmpty()) {
            return slotIds;
        }
        for (AdSlotRequest adSlotRequest : adSlotRequestList) {
            if (adSlotRequest.getSlotItemConfig() == null || adSlotRequest.getSlotItemConfig().getSlotid() == null) {
                continue;
            }
            slotIds.add(adSlotRequest.getSlotItemConfig().getSlotid());
        }
        return slotIds;
    }
}
