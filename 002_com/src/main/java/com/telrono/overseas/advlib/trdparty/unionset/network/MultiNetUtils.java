/*
 * Runs the ad-loading round for one ad slot. loadAd checks the param and waits for the bidding
 * config if needed, then dispatchRequest wraps the param in an observer and sends it as a message
 * to one background HandlerThread. That thread hands each message to the adapter thread pool,
 * which runs one of three strategies: speed mode with an up-front cache poll, three priority
 * layers, or a priority-0 group followed by the rest. Each strategy builds one adapter per DSP
 * item, installs a RequestCallback on the observer and fires the adapters. Results end in
 * callbackSuccess or callbackFailure, which notify the caller's listener, usually through the main
 * thread, and report the outcome. The observer is shared state for one round, and each layer
 * overwrites its callback, layer, request count and timeout before its batch starts.
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.MultiAdObject;
import com.telrono.overseas.advlib.__remote__.core.OpReporter;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdExtraParams;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.ErrResponse;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.report.ReportConfig;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheUtils;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoPreloader;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree.FeedExpressManager;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.ResponseUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.common.ReflectionInvoker;
import com.telrono.overseas.advlib.core.AdExtra;
import com.telrono.overseas.advlib.core.AdExtraResultListener;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.AdxConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.AdxRequestLoader;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.exception.AdRequestException;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdDataManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdLimitManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.RequestStateManager;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DelayedTaskQueue;
import com.telrono.overseas.advlib.trdparty.unionset.utils.UnionReporter;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static only; every request shares the single HandlerThread and Handler created lazily in
 * getHandler.
 */
public class MultiNetUtils {

    /**
     * Assigned once, under the class lock in getHandler; volatile so the unlocked first check
     * never sees a half-built handler.
     */
    private static volatile Handler requestHandler;

    /**
     * Started only inside getHandler. A HandlerThread may be started just once, and the
     * double-checked lock there ensures that.
     */
    private static final HandlerThread requestThread = new HandlerThread(AndroidUtils.buildSdkTag("unionset"));

    /**
     * The only message code processMessage acts on; messages with any other code are ignored.
     */
    private static final int MSG_REQUEST = 1;

    /**
     * Tag for every log line here, including logs written from the inner class and from callbacks.
     */
    private static final String LOG_TAG = "MultiNetUtils";

    /**
     * Receives the outcome of one batch of adapter requests; each strategy decides for itself
     * whether a null or data-less AdSlotRequest means failure.
     */
    public interface RequestCallback {
        void callback(AdSlotRequest adnd);
    }

    // Holds a request back until the bidding config is loaded or the wait times out.
    private static final class PendingConfigRequest implements BiddingConfigManager.ConfigLoadedListener, Runnable {
        /**
         * A request waits at most 5 s for the config; after that it is dispatched anyway and a
         * config error is reported.
         */
        private static final long TIMEOUT_MS = 5000L;

        /**
         * Flipped once by finish, so whichever of config load and timeout comes first dispatches
         * the request, and the other becomes a no-op.
         */
        private final AtomicBoolean invoked = new AtomicBoolean(false);
        private BiddingConfigManager config;
        private Handler handler;
        private AdRequestParam param;
        private String searchId;
        /**
         * Time loadAd was called; it is passed on unchanged so the wait for config counts toward
         * the reported block time and the remaining request budget.
         */
        private final long startTime;

        PendingConfigRequest(BiddingConfigManager configManager, Handler handler, AdRequestParam param,
                             String searchId, long startTime) {
            this.config = configManager;
            this.handler = handler;
            this.param = param;
            this.searchId = searchId;
            this.startTime = startTime;
        }

        /**
         * Called by the config manager when loading completes; dispatches without the timeout
         * error report.
         */
        @Override
        public void onConfigLoaded() {
            if (AdxLog.isDebugEnabled()) {
                AdxLog.debug(LOG_TAG, "BiddingConfig loaded, pending request callback. searchId: " + searchId);
            }
            finish(false);
        }

        /**
         * Posted with a 5 s delay by start; running means the config did not arrive in time.
         */
        @Override
        public void run() {
            if (AdxLog.isDebugEnabled()) {
                AdxLog.debug(LOG_TAG, "PendingConfigAdRequest timeout, finish anyway. searchId: " + searchId);
            }
            finish(true);
        }

        /**
         * Registers the listener first and arms the timeout second; if finish has already run by
         * the time of the check, no timeout is posted.
         */
        void start() {
            BiddingConfigManager conf = config;
            if (conf == null) return;
            conf.addConfigListener(this);
            Handler h = handler;
            if (!invoked.get() && h != null) {
                h.postDelayed(this, TIMEOUT_MS);
            }
        }

        /**
         * Runs its body at most once. Fields are copied to locals before clearRefs nulls them. The
         * pending timeout and the listener are removed so neither fires later, and the request
         * goes to dispatchRequest with the original start time.
         */
        private void finish(boolean dueToTimeout) {
            if (!invoked.compareAndSet(false, true)) {
                if (AdxLog.isDebugEnabled()) {
                    AdxLog.debug(LOG_TAG, "PendingConfigAdRequest already invoked, skip. searchId: " + searchId);
                }
                return;
            }
            Handler h = handler;
            BiddingConfigManager conf = config;
            AdRequestParam p = param;
            String searchId = this.searchId;
            long start = startTime;
            if (h != null) {
                h.removeCallbacks(this);
            }
            if (conf != null) {
                conf.removeConfigListener(this);
            }
            // Only the timeout path reports a config error; a normal load dispatches silently.
            if (dueToTimeout && p != null) {
                UnionReporter.reportConfigError(p.getAdslotID(), "bidding config get timeout", searchId);
            }
            // Releases the manager, handler and param so this object holds nothing once the
            // request has moved on.
            clearRefs();
            if (p == null) return;
            MultiNetUtils.dispatchRequest(p, searchId, start);
        }

        private void clearRefs() {
            this.config = null;
            this.handler = null;
            this.param = null;
            this.searchId = null;
        }
    }

    /**
     * Lazily starts the request thread and binds one Handler to its looper. Every caller gets the
     * same instance. getLooper blocks until the new thread's looper exists, so the first call may
     * wait briefly.
     */
    public static Handler getHandler() {
        if (requestHandler == null) {
            synchronized (MultiNetUtils.class) {
                if (requestHandler == null) {
                    requestThread.start();
                    requestHandler = new Handler(requestThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            processMessage(msg);
                        }
                    };
                }
            }
        }
        return requestHandler;
    }

    /**
     * Runs on the request thread. It hands the observer the request handler and moves the real
     * work onto AdAdapter's thread pool, so slow config or adapter setup does not hold up later
     * messages.
     */
    private static void processMessage(Message message) {
        if (message.what == MSG_REQUEST) {
            // 0 when the bundle or key is missing. callbackSuccess and callbackFailure skip their
            // timing report when beginTime is 0.
            final long beginTime = null != message.getData() ? message.getData().getLong("beginTime", 0) : 0;
            final AdRequestObserver info = (AdRequestObserver) message.obj;
            info.setHandler(requestHandler);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String adslotID = info.getRequestParam().getAdslotID();
                    // Request mode 1 is tested before the slot feature "12952", so speed mode wins
                    // when both apply; neither means the two-group executeRequest path.
                    if (info.getRequestMode() == 1) {
                        AdxLog.debug(LOG_TAG, " 使用速度模式 -> 广告id : " + adslotID);
                        AdDataManager.getInstance().cleanExpired();
                        AdDataManager.getInstance().cleanSlot(adslotID);
                        boolean hasCache = false;
                        // Sets the search id's state to false before any cached ad may go out;
                        // callbackSuccess later sets the delivered ad's request id to true.
                        RequestStateManager.getInstance().updateState(info.getSearchId(), false);
                        AdSlotRequest cache = AdDataManager.getInstance().pollCachedAd(adslotID, info.getSearchId(), false);
                        // A still valid cached ad is delivered at once; the new round keeps running.
                        if (cache != null && cache.getAdData() != null) {
                            callbackSuccess(info.getRequestParam(), Collections.singletonList(cache), beginTime, info.getExtras());
                            hasCache = true;
                            AdxLog.info(LOG_TAG, "开始请求广告, [P1] 上一次请求还有剩余数据未失效, 先触发callbackSuccess回调, 本轮请求继续.");
                        }
                        // When hasCache is true the speed round still runs, but it stays silent:
                        // no second success, no failure, and no P2 layer.
                        executeRequestSpeed(beginTime, info, adslotID, hasCache);
                    } else if (BiddingConfigManager.getInstance().isSlotFeatureEnabled(adslotID, "12952")) {
                        AdxLog.debug(LOG_TAG, " 使用分层请求信逻辑 -> 广告id : " + adslotID);
                        executeRequestLayers(beginTime, info, adslotID);
                    } else {
                        executeRequest(beginTime, info, adslotID);
                    }
                }
            };
            // If the pool rejects the task or throws, the round fails on the main thread with code
            // 200003 instead of vanishing.
            try {
                AdAdapter.threadPool.execute(runnable);
            } catch (Throwable th) {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ErrResponse errResponse = new ErrResponse(200003, "No more thread pool");
                        info.setErrorMessage(ResponseUtils.toErrorMessage(errResponse));
                        callbackFailure(info, beginTime);
                    }
                });
            }
        }
    }

    /**
     * Speed-mode round. After the frequency check, every DSP item that is not cooling down is
     * sorted by priority into P0, P1 or, for any other value, P2. Each group's timeout is the
     * largest item timeout in it. P0 runs first, and each failed layer starts the next one on the
     * request handler; a P2 failure ends the round. effectiveCache makes the round silent when a
     * cached ad was already delivered.
     */
    private static void executeRequestSpeed(long beginTime, AdRequestObserver info, String adSrcSlotID, boolean hasCache) {
        boolean adxFirst;
        boolean effectiveCache;
        // Example: mode 1 with a delivered cache gives adxFirst and effectiveCache true; any other
        // combination gives false for both.
        if (info.getRequestMode() == 1 && hasCache) {
            adxFirst = true;
        } else {
            adxFirst = false;
        }
        effectiveCache = adxFirst;
        try {
            long timeout = BiddingConfigManager.getInstance().getDspTimeout(adSrcSlotID);
            prepareRequestContext(info);
            info.setFinished(false);
            SlotIDConfigEntity config = BiddingConfigManager.getSlotConfig(adSrcSlotID);
            // When the frequency limit blocks the round, this method reports failure only if no
            // cached ad was delivered.
            if (!AdLimitManager.getInstance().checkRequest(adSrcSlotID, config, info, beginTime)) {
                if (!effectiveCache) {
                    callbackFailure(info, beginTime);
                }
                AdxLog.debug(LOG_TAG, "命中请求频控并处理拦截逻辑");
                return;
            }
            // Read from the extra "non_adx_adapter_request"; it enables the single default ADX
            // adapter below when no DSP adapter survives.
            boolean adxRequest = isNonAdxRequest(info);
            AbstractCollection<String> dspSlotIds = getDspSlotIds(config);
            // One options object is reused for every source; dspSlotId is overwritten before each
            // getAdRequests call reads it.
            RequestOptions options = new RequestOptions.Builder(info).adslotid(adSrcSlotID).timeout(timeout).slotIDConfigEntity(config).build();
            List<AdAdapter> p0 = new ArrayList();
            List<AdAdapter> p1 = new ArrayList();
            List<AdAdapter> p2 = new ArrayList();
            long timeout0 = 0;
            long timeout1 = 0;
            long timeout2 = 0;
            Iterator it = dspSlotIds.iterator();
            // Walks the sources until the iterator is exhausted; the else branch then runs once
            // and always returns.
            while (true) {
                if (it.hasNext()) {
                    options.dspSlotId = (String) it.next();
                    Iterator iterator = getAdRequests(info, options).iterator();
                    while (iterator.hasNext()) {
                        AdAdapter adapter = (AdAdapter) iterator.next();
                        // Adapters without a config, or whose item slot id is cooling down, are
                        // dropped without a request.
                        if (adapter.getConfig() == null) {
                        } else if (BiddingConfigManager.getInstance().isDspRequestCoolingDown(adapter.getConfig().slotid)) {
                        } else {
                            int priority = adapter.getConfig().getPriority();
                            long itemTimeout = adapter.getConfig().timeout;
                            // Example: items with priority 0, 1 and 5 and timeouts 800, 1200 and
                            // 1500 land in P0, P1 and P2, giving those groups the timeouts 800,
                            // 1200 and 1500.
                            if (priority == 0) {
                                p0.add(adapter);
                                timeout0 = Math.max(timeout0, itemTimeout);
                            } else if (priority == 1) {
                                p1.add(adapter);
                                timeout1 = Math.max(timeout1, itemTimeout);
                            } else {
                                p2.add(adapter);
                                timeout2 = Math.max(timeout2, itemTimeout);
                            }
                        }
                    }
                } else {
                    // No adapter survived. With the flag set, one default ADX adapter runs alone
                    // with the round timeout; otherwise the round fails with 1000002, unless a
                    // cached ad already answered.
                    if (p0.isEmpty() && p1.isEmpty() && p2.isEmpty()) {
                        if (adxRequest) {
                            AdAdapter adxAdapter = AdPlatformManager.getInstance().createAdapter("adx", info, timeout);
                            adxAdapter.setConfig(SlotIDItemConfigEntity.generateDefaultEntity(adSrcSlotID));
                            AdxLog.debug(LOG_TAG, "[Speed] MAX request fast-path -> only ADX. adSlotID: " + adSrcSlotID);
                            info.setRequestCount(1);
                            info.setLayer(1);
                            info.setLayerCallback(null, new RequestCallback() {
                                @Override
                                public void callback(AdSlotRequest adnd) {
                                    if (adnd == null || adnd.getAdData() == null) {
                                        if (!effectiveCache) {
                                            callbackFailure(info, beginTime);
                                        }
                                        return;
                                    }
                                    if (!effectiveCache) {
                                        callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), beginTime, info.getExtras());
                                    }
                                }
                            });
                            info.setTimeout(timeout);
                            startRequests(Collections.singletonList(adxAdapter));
                            return;
                        }
                        // Without the flag nothing is requested, and a delivered cache keeps this
                        // exit silent.
                        if (!effectiveCache) {
                            info.setErrorMessage("1000002 : dsp config empty (speed mode), request failed");
                            callbackFailure(info, beginTime);
                        }
                        return;
                    }
                    // A group that is empty or whose items all have timeout 0 falls back to
                    // BiddingConfigManager.DSP_TIMEOUT_MS.
                    if (timeout0 == 0) {
                        timeout0 = BiddingConfigManager.DSP_TIMEOUT_MS;
                    }
                    if (timeout1 == 0) {
                        timeout1 = BiddingConfigManager.DSP_TIMEOUT_MS;
                    }
                    if (timeout2 == 0) {
                        timeout2 = BiddingConfigManager.DSP_TIMEOUT_MS;
                    }
                    // Stages are built backwards: a P2 failure ends in callbackFailure, a P1
                    // failure runs stage2Task, and a P0 failure runs stage1Task. Each stage is
                    // posted to the request handler, not run inside the adapter callback that
                    // triggered it.
                    long p2Timeout = timeout2;
                    Runnable stage2Task = () -> getHandler().post(() ->
                            executeSpeedLayer(2, p2, p2Timeout, beginTime, timeout, info, adSrcSlotID, () -> {
                                if (!effectiveCache) {
                                    callbackFailure(info, beginTime);
                                }
                            }, effectiveCache));
                    long p1Timeout = timeout1;
                    // p1Timeout and p2Timeout are final copies because the lambdas cannot capture
                    // the reassigned timeout1 and timeout2.
                    Runnable stage1Task = () -> getHandler().post(() ->
                            executeSpeedLayer(1, p1, p1Timeout, beginTime, timeout, info, adSrcSlotID, stage2Task, effectiveCache));
                    if (!p0.isEmpty()) {
                        AdxLog.debug(LOG_TAG, "[Speed] " + adSrcSlotID + ": Start P0 Layer. Requests: " + p0.size());
                        executeSpeedLayer(0, p0, timeout0, beginTime, timeout, info, adSrcSlotID, stage1Task, effectiveCache);
                    } else {
                        AdxLog.debug(LOG_TAG, "[Speed] " + adSrcSlotID + ": No P0 requests, moving to P1.");
                        // Even without P0, P1 is posted to the request handler rather than run
                        // inline.
                        stage1Task.run();
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            // Any exception fails the round, unless a cached ad was already delivered.
            AdxLog.error(LOG_TAG, "executeRequestSpeed error: " + th.toString());
            BugReporter.report(MultiNetUtils.class, "exp_MultiNetUtils_executeRequestSpeed", String.valueOf(th.getMessage()), th);
            if (!effectiveCache) {
                callbackFailure(info, beginTime);
            }
        }
    }

    /**
     * Runs one speed layer with a budget equal to the smaller of its own timeout and what is left
     * of totalTimeout since startTime. A non-null result ends the chain; null, lack of time or an
     * empty list moves on to nextStep. The one exception is P2 after a delivered cache, which
     * stops the chain with no callback.
     */
    private static void executeSpeedLayer(int layer, List<AdAdapter> requests, long layerTimeout,
                                         long startTime, long totalTimeout, AdRequestObserver info, String adslotID,
                                         Runnable nextStep, boolean hasCache) {
        // With a cached ad already delivered, P2 is not requested, and returning here ends the
        // chain without a failure callback.
        if (layer == 2 && hasCache) {
            AdxLog.warn(LOG_TAG, "[Speed] " + adslotID + " , 有P1缓存 : P" + layer + "不需要请求");
            return;
        }
        // Example: totalTimeout 3000 with 2200 ms gone leaves 800, so a P1 group timeout of 1200
        // is cut to 800 on the setTimeout call below.
        long remaining = remainingTime(startTime, totalTimeout);
        if (remaining <= 0) {
            AdxLog.warn(LOG_TAG, "[Speed] " + adslotID + ": total timeout before P" + layer);
            nextStep.run();
            return;
        }
        if (requests == null || requests.isEmpty()) {
            AdxLog.debug(LOG_TAG, "[Speed] " + adslotID + ": skip P" + layer + " (no requests)");
            nextStep.run();
            return;
        }

        AdxLog.debug(LOG_TAG, "[Speed] " + adslotID + ": Start P" + layer + " Layer. Requests: " + requests.size());
        info.setLayerRequestCount(requests.size());
        info.setLayer(layer);
        info.setLayerCallback(null, new RequestCallback() {
            @Override
            public void callback(AdSlotRequest adnd) {
                // Only null counts as failure here, so a result without ad data still goes to
                // callbackSuccess; with a cache, success is not delivered a second time.
                if (adnd != null) {
                    if (!hasCache) {
                        AdxLog.debug(LOG_TAG, "[Speed] " + adslotID + ": P" + layer + " succeeded.");
                        callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), startTime, info.getExtras());
                    }
                } else {
                    AdxLog.debug(LOG_TAG, "[Speed] " + adslotID + ": P" + layer + " failed, next step.");
                    nextStep.run();
                }
            }
        });
        info.setTimeout(Math.min(layerTimeout, remaining));
        // startRequests mutates this list, removing each adapter it fires except the last.
        startRequests(requests);
    }

    /**
     * Layered round like the speed path, but without an up-front cache poll: cached ads, when an
     * AdObserverManager holds any, are folded into a layer by executeLayer, and success requires
     * ad data. Priority 0 goes to P0, priority 2 to P2, and every other value, including
     * negatives, to P1.
     */
    private static void executeRequestLayers(long beginTime, AdRequestObserver info, String adSrcSlotID) {
        try {
            long timeout = BiddingConfigManager.getInstance().getDspTimeout(adSrcSlotID);
            prepareRequestContext(info);

            info.setFinished(false);

            SlotIDConfigEntity config = BiddingConfigManager.getSlotConfig(adSrcSlotID);
            // A blocked round returns here without any callback from this method.
            if (!AdLimitManager.getInstance().checkRequest(adSrcSlotID, config, info, beginTime)) {
                return;
            }

            // Same flag as in the speed path: it enables the single ADX adapter when no DSP
            // adapter survives.
            boolean adxRequest = isNonAdxRequest(info);
            AbstractCollection<String> dspSlotIds = getDspSlotIds(config);
            RequestOptions options = new RequestOptions.Builder(info).adslotid(adSrcSlotID).timeout(timeout).slotIDConfigEntity(config).build();

            List<AdAdapter> p0 = new ArrayList();
            List<AdAdapter> p1 = new ArrayList();
            List<AdAdapter> p2 = new ArrayList();
            long timeoutP0 = 0, timeoutP1 = 0, timeoutP2 = 0;

            Iterator it = dspSlotIds.iterator();
            while (true) {
                if (it.hasNext()) {
                    options.dspSlotId = (String) it.next();
                    Iterator iterator = getAdRequests(info, options).iterator();
                    while (iterator.hasNext()) {
                        AdAdapter adapter = (AdAdapter) iterator.next();
                        if (adapter.getConfig() == null) {
                        } else if (BiddingConfigManager.getInstance().isDspRequestCoolingDown(adapter.getConfig().slotid)) {
                        } else {
                            int priority = adapter.getConfig().getPriority();
                            long timeoutI = adapter.getConfig().timeout;
                            if (priority == 0) {
                                p0.add(adapter);
                                timeoutP0 = Math.max(timeoutP0, timeoutI);
                            } else if (priority == 2) {
                                p2.add(adapter);
                                timeoutP2 = Math.max(timeoutP2, timeoutI);
                            } else {
                                p1.add(adapter);
                                timeoutP1 = Math.max(timeoutP1, timeoutI);
                            }
                        }
                    }
                } else {
                    // No adapter survived. The flag gives an ADX-only attempt; otherwise cached
                    // ads are returned if present, else the round fails with 1000002.
                    if (p0.isEmpty() && p1.isEmpty() && p2.isEmpty()) {
                        if (adxRequest) {
                            AdAdapter adxAdapter = AdPlatformManager.getInstance().createAdapter("adx", info, timeout);
                            adxAdapter.setConfig(SlotIDItemConfigEntity.generateDefaultEntity(adSrcSlotID));
                            AdxLog.debug(LOG_TAG, "MAX request fast-path -> only ADX. adSlotID: " + adSrcSlotID);
                            info.setRequestCount(1);
                            info.setLayer(1);
                            info.setCallback(new RequestCallback() {
                                @Override
                                public void callback(AdSlotRequest adnd) {
                                    if (adnd != null && adnd.getAdData() != null) {
                                        callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), beginTime, info.getExtras());
                                    } else {
                                        callbackFailure(info, beginTime);
                                    }
                                }
                            });
                            info.setTimeout(timeout);
                            startRequests(Collections.singletonList(adxAdapter));
                        } else {
                            if (hasCache(info)) {
                                returnCachedAd(info, beginTime);
                            } else {
                                info.setErrorMessage("1000002 : dsp config empty (3 layers), request failed");
                                callbackFailure(info, beginTime);
                            }
                        }
                        return;
                    }

                    // Empty groups and groups whose items all have timeout 0 get
                    // BiddingConfigManager.DSP_TIMEOUT_MS.
                    if (timeoutP0 == 0) timeoutP0 = BiddingConfigManager.DSP_TIMEOUT_MS;
                    if (timeoutP1 == 0) timeoutP1 = BiddingConfigManager.DSP_TIMEOUT_MS;
                    if (timeoutP2 == 0) timeoutP2 = BiddingConfigManager.DSP_TIMEOUT_MS;

                    // P2's failure ends in callbackFailure and P1's failure posts P2; both later
                    // layers run through executeLayer on the request handler.
                    long p2ExecutionTimeout = timeoutP2;
                    Runnable execP2 = () -> {
                        getHandler().post(() ->
                                executeLayer(2, p2, p2ExecutionTimeout, beginTime, timeout, info, adSrcSlotID,
                                        () -> callbackFailure(info, beginTime)));
                    };

                    long p1ExecutionTimeout = timeoutP1;
                    Runnable execP1 = () -> {
                        getHandler().post(() ->
                                executeLayer(1, p1, p1ExecutionTimeout, beginTime, timeout, info, adSrcSlotID, execP2));
                    };

                    // P0 runs directly with its group timeout, which, unlike P1 and P2 in
                    // executeLayer, is not capped by the remaining time; cached ads are not
                    // consumed in this layer.
                    if (!p0.isEmpty()) {
                        AdxLog.debug(LOG_TAG, adSrcSlotID + ": Start P0 Layer. Requests: " + p0.size());
                        info.setRequestCount(p0.size());
                        info.setLayer(0);
                        info.setCallback(new RequestCallback() {
                            @Override
                            public void callback(AdSlotRequest adnd) {
                                if (adnd != null && adnd.getAdData() != null) {
                                    AdxLog.debug(LOG_TAG, adSrcSlotID + ": P0 Layer succeeded. Finishing process.");
                                    callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), beginTime, info.getExtras());
                                } else {
                                    AdxLog.debug(LOG_TAG, adSrcSlotID + ": P0 Layer failed, moving to P1 Layer.");
                                    execP1.run();
                                }
                            }
                        });
                        info.setTimeout(timeoutP0);
                        startRequests(p0);
                    } else {
                        AdxLog.debug(LOG_TAG, adSrcSlotID + ": No P0 Layer requests, moving to P1 Layer.");
                        execP1.run();
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            AdxLog.error(LOG_TAG, "executeRequestLayers error: " + th.toString());
            BugReporter.report(MultiNetUtils.class, "exp_MultiNetUtils_executeRequestLayers", String.valueOf(th.getMessage()), th);
            callbackFailure(info, beginTime);
        }
    }

    /**
     * Runs one layer of the layered path. A layer runs if it has requests or the observer holds
     * cached ads; cached ads are consumed into this layer before the callback is set. With no
     * requests, complete() settles the layer from the cache alone. A result with ad data ends the
     * round; anything else, no time left, or a layer with neither requests nor cache moves on to
     * nextStep.
     */
    private static void executeLayer(int layer, List<AdAdapter> requests, long layerTimeout,
                                     long startTime, long totalTimeout, AdRequestObserver info, String adslotID,
                                     Runnable nextStep) {
        long remaining = remainingTime(startTime, totalTimeout);
        if (remaining <= 0) {
            AdxLog.warn(LOG_TAG, adslotID + ": total timeout reached before layer " + layer);
            nextStep.run();
            return;
        }

        boolean hasRequests = (requests != null && !requests.isEmpty());
        boolean hasCached = hasCache(info);

        if (hasRequests || hasCached) {
            AdxLog.debug(LOG_TAG, adslotID + ": Start P" + layer + " Layer. Requests: " + (requests == null ? 0 : requests.size()) + ", hasCache: " + hasCached);
            info.setLayerRequestCount(hasRequests ? requests.size() : 0);
            info.setLayer(layer);

            if (hasCached && info instanceof AdObserverManager) {
                ((AdObserverManager) info).consumeCache();
            }

            info.setCallback(new RequestCallback() {
                @Override
                public void callback(AdSlotRequest adnd) {
                    if (adnd != null && adnd.getAdData() != null) {
                        AdxLog.debug(LOG_TAG, adslotID + ": P" + layer + " Layer succeeded. Finishing process.");
                        MultiNetUtils.callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), startTime, info.getExtras());
                    } else {
                        AdxLog.debug(LOG_TAG, adslotID + ": P" + layer + " Layer failed, moving to next step.");
                        nextStep.run();
                    }
                }
            });
            // Budget is the layer timeout capped by what remains; for example, min(2000, 1500) =
            // 1500.
            info.setTimeout(Math.min(layerTimeout, remaining));

            if (hasRequests) {
                startRequests(requests);
            } else {
                // Nothing to request: finish with the cached ads only.
                info.complete();
            }
        } else {
            AdxLog.debug(LOG_TAG, adslotID + ": skip layer " + layer + " (no requests & no cache)");
            nextStep.run();
        }
    }

    /**
     * Refreshes the shared AppInfo network type and debug flag before adapters are built. For a
     * caching observer it also calls prepareCache, before any cached ids are read.
     */
    private static void prepareRequestContext(AdRequestObserver info) {
        AppInfo.networkType = NetworkUtils.getNetworkType();
        AppInfo.debugFlag = AdxLog.isDebugEnabled() ? 1 : 0;
        if (info instanceof AdObserverManager) {
            ((AdObserverManager) info).prepareCache();
        }
    }

    /**
     * False when the param or its extra bundle is null; otherwise the boolean extra
     * "non_adx_adapter_request", which defaults to false.
     */
    private static boolean isNonAdxRequest(AdRequestObserver info) {
        if (info.getRequestParam() == null || info.getRequestParam().getExtraBundle() == null) {
            return false;
        }
        return info.getRequestParam().getExtraBundle().getBoolean("non_adx_adapter_request", false);
    }

    /**
     * Keeps the config's source order and drops duplicates; a null config gives an empty set,
     * which leads every caller to its empty-adapter branch.
     */
    private static LinkedHashSet<String> getDspSlotIds(SlotIDConfigEntity config) {
        LinkedHashSet<String> dspSlotIds = new LinkedHashSet();
        if (config != null) {
            dspSlotIds.addAll(config.getDspSwitch());
        }
        return dspSlotIds;
    }

    /**
     * Only an AdObserverManager can hold cache; a null or empty id set means no cache.
     */
    private static boolean hasCache(AdRequestObserver info) {
        if (!(info instanceof AdObserverManager)) {
            return false;
        }
        Set<String> cachedSlotIds = info.getCachedSlotIds();
        return cachedSlotIds != null && !cachedSlotIds.isEmpty();
    }

    /**
     * Finishes the round from cached ads alone. It sets the final callback, consumes the cache
     * into the observer and calls complete() without starting any adapter.
     */
    private static void returnCachedAd(AdRequestObserver info, long beginTime) {
        AdxLog.debug(LOG_TAG, "请求队列为空情况下有缓存广告，直接返回缓存广告");
        info.setCallback(new RequestCallback() {
            @Override
            public void callback(AdSlotRequest adnd) {
                if (adnd != null && adnd.getAdData() != null) {
                    callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), beginTime, info.getExtras());
                } else {
                    callbackFailure(info, beginTime);
                }
            }
        });
        if (info instanceof AdObserverManager) {
            ((AdObserverManager) info).consumeCache();
        }
        info.complete();
    }

    /**
     * Milliseconds left of totalTimeout since startTime, negative once overrun; for example, 3000
     * - 3500 elapsed = -500.
     */
    private static long remainingTime(long startTime, long totalTimeout) {
        return totalTimeout - (System.currentTimeMillis() - startTime);
    }

    /**
     * Default two-group round. Priority-0 items that are not cooling down form a first group,
     * whose timeout starts at 2000 ms and rises to the largest item timeout; everything else,
     * including items without config, forms the second group. When the first group exists, it
     * fires and PendingRequestCallback receives the second group and the round timeout. Otherwise
     * the second group runs alone with the round timeout after the cache is consumed.
     */
    private static void executeRequest(long beginTime, AdRequestObserver info, String adSrcSlotID) {
        long timeout;
        try {
            timeout = BiddingConfigManager.getInstance().getDspTimeout(adSrcSlotID);
            AppInfo.networkType = NetworkUtils.getNetworkType();
            AppInfo.debugFlag = AdxLog.isDebugEnabled() ? 1 : 0;
            if (info instanceof AdObserverManager) {
                ((AdObserverManager) info).prepareCache();
            }
            List<AdAdapter> prioritySortedRequests = new ArrayList();
            info.setFinished(false);
            SlotIDConfigEntity config = BiddingConfigManager.getSlotConfig(adSrcSlotID);
            if (!AdLimitManager.getInstance().checkRequest(adSrcSlotID, config, info, beginTime)) {
                return;
            }

            AbstractCollection<String> dspSlotIds = new LinkedHashSet<>();
            boolean adxRequest = false;
            // With the flag set, only the "adx" source is queried, and even that needs a non-null
            // slot config.
            if (info.getRequestParam() != null
                    && info.getRequestParam().getExtraBundle() != null
                    && info.getRequestParam().getExtraBundle().getBoolean("non_adx_adapter_request", false)) {
                adxRequest = true;
            }
            if (config != null) {
                if (adxRequest) {
                    dspSlotIds.add("adx");
                } else {
                    dspSlotIds.addAll(config.getDspSwitch());
                }
            }
            List<AdAdapter> adxRequests = new ArrayList();
            List<AdAdapter> otherRequests = new ArrayList();
            Iterator it = dspSlotIds.iterator();
            // Floor for the first group's timeout: Math.max never lowers it, so item timeouts 1500
            // and 2500 give 2500, and 1500 alone gives 2000.
            long priorityTimeout = 2000;
            RequestOptions options = new RequestOptions.Builder(info).adslotid(adSrcSlotID).timeout(timeout).slotIDConfigEntity(config).build();
            while (it.hasNext()) {
                options.dspSlotId = (String) it.next();
                Iterator iterator = getAdRequests(info, options).iterator();
                while (iterator.hasNext()) {
                    AdAdapter request = (AdAdapter) iterator.next();
                    // Items with a null config or a non-zero priority skip the cooldown check and
                    // always go to the second group.
                    if (request.getConfig() == null || request.getConfig().getPriority() != 0) {
                        otherRequests.add(request);
                    } else {
                        if (BiddingConfigManager.getInstance().isDspRequestCoolingDown(request.getConfig().slotid)) {
                        } else {
                            priorityTimeout = Math.max(priorityTimeout, request.getConfig().timeout);
                            adxRequests.add(request);
                        }
                    }
                }
            }
            prioritySortedRequests.addAll(adxRequests);
            prioritySortedRequests.addAll(otherRequests);
            // Nothing to request. Cache counts only if caching is enabled for the slot. Without
            // the flag, the round returns the cache or fails with 1000002 and an empty-request
            // report; with the flag, a default ADX adapter is added to the second group and the
            // round continues.
            if (prioritySortedRequests.isEmpty()) {
                boolean hasCache = false;
                if (BiddingConfigManager.getInstance().isCacheEnabled(adSrcSlotID)) {
                    hasCache = info.getCachedSlotIds() != null && !info.getCachedSlotIds().isEmpty();
                }
                if (!adxRequest) {
                    if (hasCache) {
                        AdxLog.debug(LOG_TAG, "请求队列为空情况下有缓存广告，直接返回缓存广告");
                        info.setCallback(new RequestCallback() {
                            @Override
                            public void callback(AdSlotRequest adnd) {
                                if (adnd != null && adnd.getAdData() != null) {
                                    callbackSuccess(info.getRequestParam(), Arrays.asList(adnd), beginTime, info.getExtras());
                                } else {
                                    callbackFailure(info, beginTime);
                                }
                            }
                        });
                        if (info instanceof AdObserverManager) {
                            ((AdObserverManager) info).consumeCache();
                        }
                        info.complete();
                        return;
                    } else {
                        info.setErrorMessage("1000002 : dsp config empty, request failed");
                        callbackFailure(info, beginTime);
                        UnionReporter.reportEmptyRequest(adSrcSlotID, "request list is empty", info.getSearchId());
                        Log.e(LOG_TAG, " --->> 竞价配置为空，请求失败 ；adslotID：" + adSrcSlotID);
                        return;
                    }
                }
                AdAdapter maxAdx = AdPlatformManager.getInstance().createAdapter("adx", info, options.timeout);
                maxAdx.setConfig(SlotIDItemConfigEntity.generateDefaultEntity(adSrcSlotID));
                otherRequests.add(maxAdx);
                Log.e(LOG_TAG, " --->> max 兜底配置adx ；adslotID：" + adSrcSlotID);
            }
            // Priority group first: its callback, batch count, timeout and layer 0 are all set
            // before any of its adapters fires.
            if (!adxRequests.isEmpty()) {
                info.setCallback(new PendingRequestCallback(adSrcSlotID, info, beginTime, otherRequests, timeout));
                info.setRequestCount(adxRequests.size());
                info.setTimeout(priorityTimeout);
                info.setLayer(0);
                startRequests(adxRequests);
                return;
            }
            // No priority group: the second group runs as layer 1 with the round timeout and a
            // plain success-or-failure callback.
            info.setRequestCount(otherRequests.size());
            info.setCallback(new RequestCallback() {
                @Override
                public void callback(AdSlotRequest adnd) {
                    if (adnd != null && adnd.getAdData() != null) {
                        callbackSuccess(info.getRequestParam(), Arrays.asList(adnd), beginTime, info.getExtras());
                    } else {
                        callbackFailure(info, beginTime);
                    }
                }
            });
            AdxLog.debug(LOG_TAG, adSrcSlotID + "当前请求searchid:" + info.getSearchId() + " slotid:" + adSrcSlotID);
            info.setTimeout(timeout);
            info.setLayer(1);
            if (info instanceof AdObserverManager) {
                ((AdObserverManager) info).consumeCache();
            }
            // Cached ads are consumed only on this path; a round that starts with a priority group
            // does not consume them here.
            startRequests(otherRequests);
        } catch (Throwable th) {
            AdxLog.error(LOG_TAG, th.toString());
            BugReporter.report(MultiNetUtils.class, "exp_MultiNetUtils_executeRequest", String.valueOf(th.getMessage()), th);
            // Any exception while building or starting adapters fails the round.
            callbackFailure(info, beginTime);
        }
    }

    /**
     * The SDK-internal name of loadAd (refresh, reward replacement, follow-up interstitials).
     */
    public static void requestAd(AdRequestParam param) {
        loadAd(param);
    }

    /**
     * Public entry. It throws AdRequestException for a null param or an empty slot id and reports
     * the ad_req op under a new search id. The extra bundle is replaced by a copy, or by a new
     * empty one, so later writes never reach the caller's bundle. The start time is taken here,
     * before any wait for config.
     */
    public static void loadAd(AdRequestParam param) {
        validateParam(param);
        String searchID = AdxRequestLoader.createSearchId();
        Map<String, String> opData = new HashMap();
        opData.put("op1", "ad_req");
        opData.put("opt_slotid", param.getAdslotID());
        OpReporter.report(searchID, opData);
        if (param.getExtraBundle() != null) {
            Bundle bundle = new Bundle();
            bundle.putAll(param.getExtraBundle());
            param.setExtraBundle(bundle);
        } else {
            param.setExtraBundle(new Bundle());
        }
        long now = System.currentTimeMillis();
        BiddingConfigManager config = BiddingConfigManager.getInstance();
        // Waits only when there is no current config and the manager is not ready; either one
        // present lets the request go straight through.
        if (config.getCurrentConfig() == null && !config.isConfigReady()) {
            if (AdxLog.isDebugEnabled()) {
                AdxLog.debug(LOG_TAG, "竞价配置未加载完成，走预请求逻辑");
            }
            // The timeout for the config wait runs on this handler, not on the request thread.
            new PendingConfigRequest(config, obtainHandler(), param, searchID, now).start();
        } else {
            dispatchRequest(param, searchID, now);
        }
    }

    /**
     * Returns a handler for the calling thread's looper when it has one, otherwise the business
     * handler, so a background caller without a looper still gets a timeout.
     */
    private static Handler obtainHandler() {
        Handler h;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            h = new Handler(looper);
        } else {
            h = ThreadUtils.getBusinessHandler();
        }
        return h;
    }

    /**
     * Extras reported by adapters are stored on the observer under their tag, and the observer is
     * registered with ExtraResultRegistry.
     */
    private static void attachListener(AdRequestObserver info) {
        info.setExtraResultListener(new AdExtraResultListener() {
            @Override
            public void adExtraResult(String tag, AdExtra data) {
                info.putAdExtra(tag, data);
            }
        });
        ExtraResultRegistry.register(info);
    }

    /**
     * Wraps the first response in a MultiAdObject, binds it for feed express use and starts or
     * clears video preloading, all inside one try block. Any exception there, including an empty
     * list, leaves the object null, so neither the listener nor the report runs. Delivery calls
     * onADLoaded by reflection and, if that throws, onADLoadedOb; if both throw, the error is
     * swallowed.
     */
    public static void callbackSuccess(final AdRequestParam productRequestParam, List<AdSlotRequest> newResponseList, final long beginTime, Map<String, AdExtra> extras) {
        MultiAdObject posClickAdObject = null;
        try {
            posClickAdObject = new MultiAdObject(newResponseList.get(0), productRequestParam, extras);
            FeedExpressManager.getInstance().bindAd(posClickAdObject, productRequestParam);
            AdSlotRequest networkData = newResponseList.get(0);
            // Only AdsObject data affects preloading: a cacheable native video URL is preloaded,
            // and any other AdsObject clears the pending preload.
            if (networkData.getAdData() instanceof AdsObject) {
                AdsObject adsObject = (AdsObject) networkData.getAdData();
                if (adsObject != null && adsObject.getNativeMaterial() != null && VideoCacheUtils.isCacheable(adsObject.getNativeMaterial().url)) {
                    VideoPreloader.getInstance().preload(adsObject.getNativeMaterial().url);
                } else {
                    VideoPreloader.getInstance().clearPreload();
                }
            }
        } catch (Throwable ignored) {
            AdxLog.debug("adx", "callbackSuccess: " + ignored.getMessage());
        }
        final MultiAdObject finalPosClickAdObject = posClickAdObject;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (null != finalPosClickAdObject && null != productRequestParam.getAdLoadListener()) {
                    try {
                        // The state is set before the listener call, so the request id is already
                        // marked delivered when the caller's code runs.
                        RequestStateManager.getInstance().updateState(finalPosClickAdObject.getRequestId(), true);
                        ReflectionInvoker.of(productRequestParam.getAdLoadListener()).invoke("onADLoaded", finalPosClickAdObject);
                    } catch (Throwable th) {
                        try {
                            RequestStateManager.getInstance().updateState(finalPosClickAdObject.getRequestId(), true);
                            ReflectionInvoker.of(productRequestParam.getAdLoadListener()).invoke("onADLoadedOb", finalPosClickAdObject);
                        } catch (Throwable th2) {
                        }
                    }
                }
                if (null != finalPosClickAdObject) {
                    MultiNetUtils.reportCallback(beginTime, productRequestParam, finalPosClickAdObject);
                }
            }
        };
        // js_page requests and feature "317357" deliver on the current thread; all others are
        // posted to the front of the main queue, ahead of work already queued.
        if (AdExtraParams.getExtra(productRequestParam, "req_type", "").equals("js_page") || AdExtraParams.matchesFeature(productRequestParam, "317357")) {
            runnable.run();
        } else {
            ThreadUtils.getMainHandler().postAtFrontOfQueue(runnable);
        }
    }

    /**
     * The name AdLimitManager uses for callbackSuccess; the listener is the param's own.
     */
    public static void dispatchAdResult(AdRequestParam.ADLoadListener listener, List<AdSlotRequest> responseList, long beginTime, AdRequestParam param) {
        // Extras are passed as null, so the delivered MultiAdObject gets none from this path.
        callbackSuccess(param, responseList, beginTime, null);
    }

    /**
     * The name AdLimitManager uses for callbackFailure.
     */
    public static void dispatchAdError(AdRequestObserver info, long beginTime) {
        callbackFailure(info, beginTime);
    }

    /**
     * Sends the success timing event only when the report flag is 1 and beginTime is not 0. Search
     * ids come from the ad's bundle when it has one; otherwise an empty NetRequest is sent.
     * Example: a beginTime 450 ms ago gives opt_block_time "450".
     */
    private static void reportCallback(long beginTime, AdRequestParam productRequestParam, @NonNull MultiAdObject posClickAdObject) {
        Bundle reportBundle = null;
        if (null != posClickAdObject.convert2ICliBundle() && null != posClickAdObject.convert2ICliBundle().tbundle) {
            reportBundle = posClickAdObject.convert2ICliBundle().tbundle;
        }
        if (ReportConfig.getReportFlag() == 1) {
            if (beginTime != 0) {
                Map<String, String> opData = new HashMap();
                opData.put("op1", "INVOKE_ADV_CALLBACK");
                opData.put("opt_success_flag", "1");
                String searchId = "";
                String sdkSearchId = "";
                int adSlotId = 0;
                NetRequest clicInfo = new NetRequest();
                try {
                    // A non-numeric slot id leaves adSlotId at 0, and the report is still sent.
                    adSlotId = Integer.parseInt(productRequestParam.getAdslotID());
                } catch (Throwable th) {
                }
                try {
                    if (reportBundle != null) {
                        searchId = reportBundle.getString("search_id", "");
                        sdkSearchId = reportBundle.getString("sdk_searchid", "");
                        clicInfo = new NetRequest(searchId, adSlotId);
                        opData.put("opt_sdk_searchid", sdkSearchId);
                    }
                } catch (Throwable th2) {
                }
                opData.put("opt_adslot_id", productRequestParam.getAdslotID());
                opData.put("opt_block_time", (System.currentTimeMillis() - beginTime) + "");
                opData.put("opt_lyr", "android_cpc_sdk_custom");
                AsyncNetReporter.reportAdEvent(null, clicInfo, "adbase", opData);
            }
        }
    }

    /**
     * The error text defaults to 1000001 when the observer has none. The failure report runs at
     * once on the caller's thread, while the state update, the reflective onAdFailed call and the
     * timing event run later on the main thread.
     */
    public static void callbackFailure(final AdRequestObserver info, final long beginTime) {
        String err = TextUtils.isEmpty(info.getErrorMessage()) ? "1000001: No more ADs from pool" : info.getErrorMessage();
        final AdRequestParam param = info.getRequestParam();
        UnionReporter.reportFailure(param.getAdslotID(), err, info.getSearchId());
        final String errorMessage = err;
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // With no listener, the state is not updated, but the log and the timing report
                // still run.
                if (null != param.getAdLoadListener()) {
                    RequestStateManager.getInstance().updateState(info.getSearchId(), false);
                    ReflectionInvoker.of(param.getAdLoadListener()).invoke("onAdFailed", errorMessage);
                }
                AdxLog.error("returnADInfo", errorMessage);
                if (ReportConfig.getReportFlag() == 1) {
                    if (beginTime != 0) {
                        Map<String, String> opData = new HashMap();
                        opData.put("op1", "INVOKE_ADV_CALLBACK");
                        opData.put("opt_success_flag", "0");
                        opData.put("opt_adslot_id", param.getAdslotID());
                        opData.put("opt_block_time", (System.currentTimeMillis() - beginTime) + "");
                        opData.put("opt_lyr", "android_cpc_sdk_custom");
                        AsyncNetReporter.reportAdEvent(null, new NetRequest(), "adbase", opData);
                    }
                }
                AdxLog.logError("竞价广告请求失败--失败信息:ERROR_MSG_NO_AD--adslotId:" + param.getAdslotID() + "--searchId:" + info.getSearchId());
            }
        });
    }

    /**
     * A null param and an empty slot id both throw, which reaches the caller straight out of
     * loadAd.
     */
    private static void validateParam(AdRequestParam productRequestParam) {
        if (productRequestParam != null) {
            if (TextUtils.isEmpty(productRequestParam.getAdslotID())) {
                throw new AdRequestException("you should set adslotID at first!");
            }
            return;
        }
        throw new AdRequestException("AdRequestParam must not be null !");
    }

    /**
     * Picks the observer type from the slot config: feature "10001" gives SpeedObserverManager,
     * caching gives AdObserverManager, anything else a plain AdRequestObserver. It then attaches
     * the extras listener and packs beginTime into a MSG_REQUEST message.
     */
    private static void dispatchRequest(AdRequestParam param, String searchID, long startTime) {
        int millis = BiddingConfigManager.getInstance().getDelayedTimeMillis(param.getAdslotID());
        final Handler handler = getHandler();
        if (null != handler) {
            AdRequestObserver info;
            if (BiddingConfigManager.getInstance().isSlotFeatureEnabled(param.getAdslotID(), "10001")) {
                info = new SpeedObserverManager(param, searchID);
            } else if (BiddingConfigManager.getInstance().isCacheEnabled(param.getAdslotID())) {
                info = new AdObserverManager(param, searchID);
            } else {
                info = new AdRequestObserver(param, searchID);
            }
            attachListener(info);
            final Message message = new Message();
            message.what = MSG_REQUEST;
            message.obj = info;
            Bundle bundle = new Bundle();
            bundle.putLong("beginTime", startTime);
            message.setData(bundle);
            // A positive delay from the config sends the message later through DelayedTaskQueue;
            // zero or less sends it right away.
            if (millis > 0) {
                AdxLog.debug(LOG_TAG, "加入请求队列 slotid:" + param.getAdslotID());
                DelayedTaskQueue.enqueue(new DelayedTaskQueue.DelayedTask(millis) {
                    @Override
                    public void run() {
                        handler.sendMessage(message);
                    }
                });
                return;
            }
            handler.sendMessage(message);
        } else {
            AdxLog.error(LOG_TAG, "Handler没有初始化！");
        }
    }

    /**
     * Fires every adapter once in random order. The list is changed: every call but the last
     * removes the adapter it fires, so 3 adapters leave 1 element behind.
     */
    private static void startRequests(List<AdAdapter> requests) {
        int count = requests.size();
        for (int i = 0; i < count; i++) {
            sendOneRequest(requests);
        }
    }

    // Executes one adapter picked at random; the last one is executed without being removed.
    private static void sendOneRequest(List<AdAdapter> requests) {
        if (requests != null && requests.size() > 0) {
            if (requests.size() == 1) {
                requests.get(0).execute();
                return;
            }
            int count = requests.size();
            // Index is floor(random * 100) mod size; for example, 57 % 3 = 0. The single-element
            // branch above never removes, so singleton lists are never modified.
            requests.remove(((int) (Math.random() * 100.0d)) % count).execute();
        }
    }

    /**
     * Builds the ADX request params from the param and the AdxConfig bean returned by cloneBean.
     */
    public static String getAdxRequestParams(AdRequestParam productRequestParam) {
        return AdxRequestLoader.buildRequestParams(productRequestParam, AdxConfig.getInstance().cloneBean());
    }

    /**
     * Builds one adapter per config item of the current source. When speed mode or caching applies
     * to the slot, items whose slot id is already cached get no adapter, and a null adapter is
     * skipped. An exception stops the loop and returns the adapters built so far.
     */
    private static List<AdAdapter> getAdRequests(AdRequestObserver info, RequestOptions options) {
        List<AdAdapter> adRequests = new ArrayList();
        List<SlotIDItemConfigEntity> configs = BiddingConfigManager.getInstance().getDspItems(options.adslotId, options.dspSlotId);
        Set<String> cachedIds = null;
        String adSource = options.dspSlotId;
        try {
            if (BiddingConfigManager.getInstance().isSlotFeatureEnabled(options.adslotId, "10001") || BiddingConfigManager.getInstance().isCacheEnabled(options.adslotId)) {
                cachedIds = info.getCachedSlotIds();
            }
            for (SlotIDItemConfigEntity config : configs) {
                long timeout = options.timeout;
                // Item timeout caps the round timeout only when positive; for example, 1500
                // against 3000 gives 1500, and an item timeout of 0 keeps 3000.
                if (config.getTimeout() > 0) {
                    timeout = Math.min(config.getTimeout(), options.timeout);
                }
                // Skipping the cached slot ids avoids a second request for an ad the observer
                // already holds.
                if (cachedIds != null && cachedIds.contains(config.getSlotid())) {
                    AdxLog.debug(LOG_TAG, "缓存中已存在该Dsp id的广告，不创建新的请求了: dsp slotid=" + config.getSlotid());
                } else {
                    AdAdapter adapter = AdPlatformManager.getInstance().createAdapter(adSource, info, timeout);
                    if (adapter != null) {
                        adapter.setConfig(config);
                        adapter.setPriority(config.getPriority());
                        adapter.setStartTime(options.startTime);
                        adRequests.add(adapter);
                    }
                }
            }
        } catch (Throwable th) {
            AdxLog.error(LOG_TAG, "构造请求异常adSrc:" + adSource);
            BugReporter.report(MultiNetUtils.class, "exp_MultiNetUtils_getAdRequests", String.valueOf(th.getMessage()), th);
        }
        return adRequests;
    }
}
