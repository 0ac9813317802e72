package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.os.Handler;

import com.telrono.overseas.advlib.core.AdExtra;
import com.telrono.overseas.advlib.core.AdExtraResultListener;
import com.telrono.overseas.advlib.core.AdRequestParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One request round of a slot: the request param and search id, the adapters' answers
 * (onResult), the bidding between them (bestAd), the counters of the current layer and the
 * timeout after which the round's callback fires with what it has.
 * <p>
 * MultiNetUtils sets the handler, the request count, the layer and the callback, then the
 * timeout, and starts the adapters; each adapter answers once through onResult. When all
 * answered, or a filled ad ended the bidding, or the timeout ran out, triggerCallback hands the
 * winner (or the empty placeholder) to the callback, once.
 * AdObserverManager adds the cache pool to the bidding, SpeedObserverManager takes the first ad.
 */
public class AdRequestObserver {
    protected final Object lock = new Object();
    protected final AdRequestParam param;
    protected final String searchId;
    protected volatile Handler handler;
    /** Layer now running (0: P0, 1: P1, 2: P2). */
    protected volatile int layer;
    /** Adapters started in the current layer. */
    protected volatile int requestCount;
    /** Answers received from the current layer. */
    protected volatile int returnedCount;
    /** Ads that took part in the bidding. */
    protected volatile int bidCount;
    /** Set once the bidding is over (a filled ad won). */
    protected volatile boolean finished;
    /** The winner so far; an empty placeholder (no tag) while there is none. */
    protected volatile AdSlotRequest bestAd = new AdSlotRequest();
    /** An ad waiting for the callback, cleared when the callback fires. */
    protected volatile AdSlotRequest pendingAd;
    protected volatile MultiNetUtils.RequestCallback callback;
    protected final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            triggerCallback();
        }
    };
    private volatile long timeout;
    private volatile String errorMessage;
    private volatile String ctx;
    private volatile AdExtraResultListener extraResultListener;
    private final Map<String, AdExtra> extras = new ConcurrentHashMap<>();

    public AdRequestObserver(AdRequestParam param, String searchId) {
        this.param = param;
        this.searchId = searchId;
    }

    public AdRequestParam getRequestParam() {
        return param;
    }

    public String getSearchId() {
        return searchId;
    }

    /**
     * The publisher slot id of the round.
     */
    public String getSlotid() {
        return param != null ? param.getAdslotID() : null;
    }

    public int getAdType() {
        return param != null ? param.getAdType() : 0;
    }

    public AdRequestParam.ADLoadListener getAdListener() {
        return param != null ? param.getAdLoadListener() : null;
    }

    /**
     * Scene of the frequency reports: the search id of the round.
     */
    public String getScene() {
        return searchId;
    }

    /**
     * Priority of the round, written into each ad it keeps; 1 is the speed mode.
     */
    public int getPriority() {
        return 0;
    }

    /**
     * 1 for the speed mode, which MultiNetUtils runs layer by layer with its own callbacks.
     */
    public int getRequestMode() {
        return getPriority();
    }

    public int getRequestType() {
        return getRequestMode();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Starts a layer: its answers are counted from zero and the bidding is open again.
     */
    public void resetLayer(int layer) {
        synchronized (lock) {
            this.layer = layer;
            this.returnedCount = 0;
            this.finished = false;
        }
    }

    public void setLayer(int layer) {
        resetLayer(layer);
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setLayerRequestCount(int requestCount) {
        synchronized (lock) {
            this.requestCount = requestCount;
            this.returnedCount = 0;
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Starts the timeout of the current layer: when it runs out the callback fires with the
     * best ad so far. A timeout set again replaces the earlier one.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(timeoutTask);
            h.postDelayed(timeoutTask, timeout);
        }
    }

    /**
     * Ends the current layer now, with the ads it has (cached ones only when no adapter ran).
     */
    public void complete() {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(timeoutTask);
            h.post(timeoutTask);
        } else {
            triggerCallback();
        }
    }

    public void loadCache() {
        complete();
    }

    public void setCallback(MultiNetUtils.RequestCallback callback) {
        synchronized (lock) {
            this.callback = callback;
        }
    }

    public void setCacheResultCallback(MultiNetUtils.RequestCallback callback) {
        setCallback(callback);
    }

    /**
     * Installs the callback of the next layer when the installed one is still cb (null once
     * the previous layer's callback has fired).
     */
    public void setLayerCallback(MultiNetUtils.RequestCallback cb, MultiNetUtils.RequestCallback newCb) {
        swapCallback(cb, newCb);
    }

    public void swapCallback(MultiNetUtils.RequestCallback cb, MultiNetUtils.RequestCallback newCb) {
        synchronized (lock) {
            if (this.callback == cb) {
                this.callback = newCb;
            }
        }
    }

    /**
     * Hands the callback out once: it is cleared, so it fires at most once.
     */
    public MultiNetUtils.RequestCallback takeCallback() {
        synchronized (lock) {
            MultiNetUtils.RequestCallback cb = this.callback;
            this.callback = null;
            return cb;
        }
    }

    /**
     * Fires the callback with the winner, or the empty placeholder when no ad won.
     */
    public void triggerCallback() {
        MultiNetUtils.RequestCallback cb;
        AdSlotRequest result;
        synchronized (lock) {
            cb = takeCallback();
            if (cb == null) {
                return;
            }
            result = bestAd;
            pendingAd = null;
        }
        cb.callback(result);
    }

    /**
     * The answer of one adapter of the given layer: its ads (empty on failure).
     */
    public void onResult(List<AdSlotRequest> adSlotRequests, int layer) {
        synchronized (lock) {
            if (callback == null || finished || returnedCount >= requestCount) {
                return;
            }
            if (this.layer == layer) {
                returnedCount++;
            }
            if (adSlotRequests != null) {
                for (AdSlotRequest adSlotRequest : adSlotRequests) {
                    if (finished) {
                        adSlotRequest.setSequence(3);
                        break;
                    }
                    bidAd(adSlotRequest);
                }
            }
            if (finished || returnedCount == requestCount) {
                Handler h = handler;
                if (h != null) {
                    h.removeCallbacks(timeoutTask);
                    h.post(timeoutTask);
                }
            }
        }
    }

    public void bidAd(AdSlotRequest adSlotRequest) {
        onAdReceived(adSlotRequest);
    }

    protected void onAdReceived(AdSlotRequest adSlotRequest) {
        if (adSlotRequest == null || adSlotRequest.getTag() == null) {
            return;
        }
        bidCount++;
        if (adSlotRequest.isFilled()) {
            this.bestAd = adSlotRequest;
            finished = true;
            return;
        }
        this.bestAd = chooseWinner(this.bestAd, adSlotRequest);
    }

    /**
     * The higher price wins; on a tie the earlier ad stays.
     */
    public AdSlotRequest chooseWinner(AdSlotRequest ad1, AdSlotRequest ad2) {
        if (ad1 == null || ad1.getTag() == null) {
            return ad2;
        }
        if (ad2.getBidPrice() > ad1.getBidPrice()) {
            ad1.setSequence(1);
            return ad2;
        }
        ad2.setSequence(1);
        return ad1;
    }

    /**
     * DSP slot ids that already hold a cached ad for this round; none here.
     */
    public Set<String> getSlotIds() {
        return Collections.emptySet();
    }

    public Set<String> getCachedSlotIds() {
        return getSlotIds();
    }

    public Set<String> getCacheRequests() {
        return getSlotIds();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void recordError(String errorMessage) {
        setErrorMessage(errorMessage);
    }

    /**
     * Bid context of a server-side bid for this round (encoded answer), or null.
     */
    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Map<String, AdExtra> getExtras() {
        return extras;
    }

    public void putAdExtra(String tag, AdExtra data) {
        if (tag != null && data != null) {
            extras.put(tag, data);
        }
    }

    public AdExtraResultListener getExtraResultListener() {
        return extraResultListener;
    }

    public void setExtraResultListener(AdExtraResultListener extraResultListener) {
        this.extraResultListener = extraResultListener;
    }
}
