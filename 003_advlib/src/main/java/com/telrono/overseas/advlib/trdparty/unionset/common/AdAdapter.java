package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdInfo;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request of one DSP item within a request round. MultiNetUtils makes it through the
 * platform (AdPlatformManager.createAdapter), gives it its item config and starts it with
 * execute(): it asks the platform for the ad type of the request and answers the round once,
 * with the loaded ad or with an error, or with a timeout error when the item's time runs out.
 * <p>
 * The platform adapters were written against several names of the same hooks; each name is kept
 * and the base passes a hook on to the next name, so a subclass overrides whichever it uses:
 * <ul>
 * <li>banner: loadBannerAd, loadBanner, requestBannerAd; interstitial: loadInterstitialAd,
 * loadInteractionAd, requestInterstitialAd; native: loadNativeAd, loadFeedAd, requestNativeAd
 * (draw: loadDrawAd, loadStreamAd, then native); reward: loadRewardedAd, loadRewardAd,
 * loadRewardVideoAd, requestRewardVideoAd; full-screen video: requestFullScreenVideoAd;
 * splash: loadSplashAd, loadAppOpenAd, requestSplashAd; all then requestAd, then
 * loadUnsupportedAd / loadUnsupported, which fail the request;</li>
 * <li>loaded: notifyLoadSuccess, notifyLoaded, reportLoaded, onLoadSuccess, notifyAdLoaded;
 * failed: notifyLoadFailed, notifyFailed, reportError, onLoadFailed, notifyError;
 * ad events after the load: notifyEvent, reportEvent;</li>
 * <li>name: getPlatformName, getUnionIdentify; version: getSdkVersion, getPlatformCode,
 * getAdapterVersion; ad source: getPlatformId, getAdSourceType, getAdSource; ad model: wrapAd,
 * createNativeAd, createNativeAdInfo; report extras: appendAdReportInfo, appendExtras,
 * appendWinnerInfo, fillExtraInfo, fillExtras.</li>
 * </ul>
 */
public abstract class AdAdapter {
    private static final String TAG = "AdAdapter";

    /**
     * Runs the request rounds and the adapters' network work.
     */
    public static final ExecutorService threadPool = new ThreadPoolExecutor(2, 8, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(64), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "unionset-request-" + count.incrementAndGet());
        }
    });

    /** The request round this adapter answers. */
    protected final AdRequestObserver requestSession;
    protected final ExecutorService requestExecutor = threadPool;
    /** The request param of the round (the same object under each name). */
    protected final AdRequestParam adSlot;
    protected final AdRequestParam adSlotInfo;
    public final WeakReference<Context> contextRef;
    protected final WeakReference<Context> context;
    protected final long timeout;
    /** The DSP item config (the same object under each name); set by setConfig. */
    protected SlotIDItemConfigEntity slotConfig;
    protected SlotIDItemConfigEntity adNetworkInfo;
    public SlotIDItemConfigEntity requestParam;
    /** The answer made of the loaded ad (the same object under each name); null before. */
    protected AdSlotRequest adNetworkData;
    protected AdSlotRequest adConfig;
    /** True once a banner was shown; later loads of the same view are refreshes. */
    protected boolean bannerImpressed;
    protected int priority;
    protected long startTime;
    private int layer;
    private final AtomicBoolean answered = new AtomicBoolean(false);
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onAnswer(null, null, "timeout");
        }
    };

    protected AdAdapter(AdRequestObserver observer, long timeout) {
        this.requestSession = observer;
        this.timeout = timeout;
        AdRequestParam param = observer != null ? observer.getRequestParam() : null;
        this.adSlot = param;
        this.adSlotInfo = param;
        Context ctx = param != null && param.getCtx() != null ? param.getCtx() : AndroidUtils.getAppContext();
        this.contextRef = new WeakReference<>(ctx);
        this.context = contextRef;
    }

    public SlotIDItemConfigEntity getConfig() {
        return slotConfig;
    }

    public void setConfig(SlotIDItemConfigEntity config) {
        applySlotConfig(config);
    }

    protected void applySlotConfig(SlotIDItemConfigEntity config) {
        this.slotConfig = config;
        this.adNetworkInfo = config;
        this.requestParam = config;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public AdRequestObserver getRequestSession() {
        return requestSession;
    }

    /**
     * Starts the request for the round's layer now running; the answer goes to that layer.
     */
    public void execute() {
        AdRequestParam param = adSlot;
        if (requestSession == null || param == null || slotConfig == null) {
            LogUtils.error(TAG, "execute: no request or no config");
            return;
        }
        layer = requestSession.getLayer();
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
        reportRequest();
        if (timeout > 0) {
            ThreadUtils.getMainHandler().postDelayed(timeoutTask, timeout);
        }
        try {
            loadAd(param);
        } catch (Throwable th) {
            LogUtils.error(TAG, getName() + " load error: " + th);
            onAnswer(null, null, String.valueOf(th.getMessage()));
        }
    }

    /**
     * Picks the load hook by the ad type of the request.
     */
    protected void loadAd(AdRequestParam param) {
        switch (param.getAdType()) {
            case 1:
                loadBannerAd(param);
                break;
            case 2:
                loadInterstitialAd(param);
                break;
            case 3:
                loadNativeAd(param);
                break;
            case 4:
                loadRewardedAd(param);
                break;
            case 5:
                requestFullScreenVideoAd(param);
                break;
            case 6:
                loadSplashAd(param);
                break;
            case 7:
                loadDrawAd(param);
                break;
            default:
                loadUnsupportedAd(param);
                break;
        }
    }

    // ---- load hooks (each passes on to the next name) ----

    protected void loadBannerAd(AdRequestParam param) {
        loadBanner(param);
    }

    protected void loadBanner(AdRequestParam param) {
        requestBannerAd(param);
    }

    protected void requestBannerAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void loadInterstitialAd(AdRequestParam param) {
        loadInteractionAd(param);
    }

    protected void loadInteractionAd(AdRequestParam param) {
        requestInterstitialAd(param);
    }

    protected void requestInterstitialAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void loadDrawAd(AdRequestParam param) {
        loadStreamAd(param);
    }

    protected void loadStreamAd(AdRequestParam param) {
        loadNativeAd(param);
    }

    protected void loadNativeAd(AdRequestParam param) {
        loadFeedAd(param);
    }

    protected void loadFeedAd(AdRequestParam param) {
        requestNativeAd(param);
    }

    protected void requestNativeAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void loadRewardedAd(AdRequestParam param) {
        loadRewardAd(param);
    }

    protected void loadRewardAd(AdRequestParam param) {
        loadRewardVideoAd(param);
    }

    protected void loadRewardVideoAd(AdRequestParam param) {
        requestRewardVideoAd(param);
    }

    protected void requestRewardVideoAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void requestFullScreenVideoAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void loadSplashAd(AdRequestParam param) {
        loadAppOpenAd(param);
    }

    protected void loadAppOpenAd(AdRequestParam param) {
        requestSplashAd(param);
    }

    protected void requestSplashAd(AdRequestParam param) {
        requestAd(param);
    }

    protected void requestAd(AdRequestParam param) {
        loadUnsupportedAd(param);
    }

    protected void loadUnsupportedAd(AdRequestParam param) {
        loadUnsupported(param);
    }

    protected void loadUnsupported(AdRequestParam param) {
        onLoadFailed(getName() + " does not support ad type " + (param != null ? param.getAdType() : 0));
    }

    // ---- answers ----

    protected void notifyLoadSuccess(Object ad, Object... extras) {
        onAnswer(ad, null, null);
    }

    public void notifyLoaded(Object ad, Object... extras) {
        onAnswer(ad, null, null);
    }

    protected void reportLoaded(Object ad) {
        onAnswer(ad, null, null);
    }

    /**
     * A load that comes with the platform's info object of the ad.
     */
    protected void reportLoaded(Object adInfo, Object ad) {
        onAnswer(ad, adInfo, null);
    }

    protected void onLoadSuccess(Object ad) {
        onAnswer(ad, null, null);
    }

    /**
     * A load whose ad (e.g. the rendered view) comes with the object that owns it.
     */
    protected void onLoadSuccess(Object ad, Object adInfo) {
        onAnswer(ad, adInfo, null);
    }

    protected void notifyAdLoaded(Object ad) {
        onAnswer(ad, null, null);
    }

    protected void notifyLoadFailed(String error) {
        onAnswer(null, null, error);
    }

    public void notifyFailed(String error) {
        onAnswer(null, null, error);
    }

    protected void reportError(String error) {
        onAnswer(null, null, error);
    }

    protected void onLoadFailed(String error) {
        onAnswer(null, null, error);
    }

    protected void notifyError(String error) {
        onAnswer(null, null, error);
    }

    /**
     * An event of the loaded ad, passed by name to the callback its wrapper installed.
     */
    public void notifyEvent(String event, Object... args) {
        AdSlotRequest data = adNetworkData;
        if (data != null) {
            data.callbackMethod(event, args);
        }
    }

    protected void reportEvent(String event, Object... args) {
        notifyEvent(event, args);
    }

    /**
     * The platform refreshed a loaded ad object (e.g. a banner view): the answer now holds the
     * new object.
     */
    protected void updateAdObject(Object oldAd, Object newAd) {
        AdSlotRequest data = adNetworkData;
        if (data != null && newAd != null && (oldAd == null || data.getTag() == oldAd)) {
            data.setAd(newAd);
        }
    }

    protected void refreshAd(Object newAd, Object adInfo) {
        updateAdObject(adNetworkData != null ? adNetworkData.getTag() : null, newAd);
        if (adInfo != null && adNetworkData != null) {
            adNetworkData.setAdInfo(adInfo);
        }
    }

    /**
     * Answers the round once: the first answer counts; later ones (and the timeout after an
     * answer) are dropped.
     */
    private void onAnswer(Object ad, Object adInfo, String error) {
        if (!answered.compareAndSet(false, true)) {
            return;
        }
        ThreadUtils.getMainHandler().removeCallbacks(timeoutTask);
        AdRequestObserver observer = requestSession;
        if (ad == null) {
            String msg = error == null ? "no ad" : error;
            LogUtils.debug(TAG, getName() + " load failed: " + msg, new Object[0]);
            reportResponseError(msg, "timeout".equals(error));
            observer.recordError(msg);
            observer.onResult(Collections.<AdSlotRequest>emptyList(), layer);
            return;
        }
        AdSlotRequest data = new AdSlotRequest(slotConfig, ad);
        data.setAdInfo(adInfo);
        data.setSearchId(observer.getSearchId());
        data.setSlotId(observer.getSlotid());
        data.setDspName(getName());
        data.setRequestId(observer.getSearchId());
        // tells the answer apart in the cache pool (removeWinningAd): one answer per DSP slot and round
        data.setPlacement(observer.getSearchId() + "_" + (slotConfig != null ? slotConfig.getSlotid() : getName()));
        data.setPriority(priority);
        data.setStartTime(startTime);
        // an ad that names no price of its own has it in its info object (TradPlus: TPAdInfo)
        double price = getPrice(ad);
        data.setBidPrice(price > 0 || adInfo == null ? price : getPrice(adInfo));
        if (adSlot != null) {
            data.setWidth(adSlot.getExpectedPicWidth());
            data.setHeight(adSlot.getExpectedPicHeight());
        }
        adNetworkData = data;
        adConfig = data;
        reportResponse(ad, data);
        observer.onResult(Collections.singletonList(data), layer);
    }

    private double getPrice(Object ad) {
        try {
            Object model = wrapAd(ad);
            if (model instanceof NativeAdObject) {
                return ((NativeAdObject) model).getPrice();
            }
            if (model instanceof NativeAdInfo) {
                return ((NativeAdInfo) model).getPrice();
            }
        } catch (Throwable th) {
            LogUtils.error(TAG, getName() + " price error: " + th);
        }
        return 0;
    }

    // ---- identity of the platform ----

    public String getName() {
        String name = getPlatformName();
        return name != null ? name : "";
    }

    protected String getPlatformName() {
        return getUnionIdentify();
    }

    protected String getUnionIdentify() {
        return null;
    }

    protected String getSdkVersion() {
        return getPlatformCode();
    }

    protected String getPlatformCode() {
        return getAdapterVersion();
    }

    protected String getAdapterVersion() {
        return "";
    }

    /**
     * The ad source number of a loaded ad, for the reports.
     */
    protected int getPlatformId(Object ad) {
        return getAdSourceType(ad);
    }

    protected int getAdSourceType(Object ad) {
        return getAdSource(ad);
    }

    protected int getAdSource(Object ad) {
        return 0;
    }

    /**
     * The native model of a loaded ad (NativeAdObject or NativeAdInfo), or null.
     */
    protected Object wrapAd(Object ad) {
        return createNativeAd(ad);
    }

    protected Object createNativeAd(Object ad) {
        return createNativeAdInfo(ad);
    }

    protected Object createNativeAdInfo(Object ad) {
        return null;
    }

    // ---- reports ----

    private DspReporter.ReportBuilder newReportBuilder() {
        AdRequestObserver observer = requestSession;
        DspReporter.ReportBuilder builder = new DspReporter.ReportBuilder()
                .setSearchid(observer.getSearchId())
                .setAdsrc(getName())
                .setSlotid(observer.getSlotid())
                .setSdkAdType(observer.getAdType())
                .setStartTime(startTime)
                .setDspSDKVersion(getSdkVersion());
        if (slotConfig != null) {
            builder.setDspSlotid(slotConfig.getSlotid()).setIsDirectSDK(slotConfig.isDirect);
        }
        return builder;
    }

    private void reportRequest() {
        try {
            DspReporter.ReportBuilder builder = newReportBuilder();
            appendRequestReportInfo(builder);
            DspReporter.reportRequestId(DspReporter.EVENT_DSP_REQID, builder);
        } catch (Throwable th) {
            LogUtils.error(TAG, "report request error: " + th);
        }
    }

    private void reportResponse(Object ad, AdSlotRequest data) {
        try {
            DspReporter.ReportBuilder builder = newReportBuilder()
                    .setCpm(data.getBidPrice())
                    .setEcpm(data.getBidPrice())
                    .setIncomeSrc(getPlatformId(ad))
                    .setResponseNum(1);
            appendAdReportInfo(ad, builder);
            DspReporter.reportResponse(DspReporter.EVENT_NSDK_RESPONSE, builder);
        } catch (Throwable th) {
            LogUtils.error(TAG, "report response error: " + th);
        }
    }

    private void reportResponseError(String error, boolean isTimeout) {
        try {
            DspReporter.ReportBuilder builder = newReportBuilder()
                    .setErrorMsg(error)
                    .setTimeout(isTimeout ? 1 : 0);
            DspReporter.reportResponseError(DspReporter.EVENT_NSDK_RESPONSE_ERROR, builder);
        } catch (Throwable th) {
            LogUtils.error(TAG, "report error error: " + th);
        }
    }

    /**
     * Extra fields of the request report.
     */
    protected void appendRequestReportInfo(DspReporter.ReportBuilder builder) {
    }

    /**
     * Extra fields of the response report of a loaded ad.
     */
    protected void appendAdReportInfo(Object ad, DspReporter.ReportBuilder builder) {
        appendExtras(ad, builder);
    }

    protected void appendExtras(Object ad, DspReporter.ReportBuilder builder) {
        appendWinnerInfo(ad, builder);
    }

    protected void appendWinnerInfo(Object ad, DspReporter.ReportBuilder builder) {
        fillExtraInfo(ad, builder);
    }

    protected void fillExtraInfo(Object ad, DspReporter.ReportBuilder builder) {
        fillExtras(ad, builder);
    }

    protected void fillExtras(Object ad, DspReporter.ReportBuilder builder) {
    }
}
