package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.AdInfoModel;
import com.telrono.overseas.advlib.core.AdModel;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.DspAdModelWrapper;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdInfo;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wrapper of one answered ad: MultiAdObject calls the IAdConvertor methods, and this base
 * passes each on to the hook the platform wrappers override. The wrappers were written against
 * several names of the same hooks; each name is kept and a hook passes on to the next name, so a
 * wrapper overrides whichever it uses:
 * <ul>
 * <li>ad check: isAdObject, isValidAd, isPlatformAd;</li>
 * <li>rendered banner / feed (createBannerView): createAdContainer, getView, renderContainer;
 * then (bindBannerView) renderNativeAd, bindAdView, bindMediaView;</li>
 * <li>native (bindEvent): bindClickViews, registerClickViews; (bindEventWithBinder)
 * bindNativeEvent, showNativeAd, bindNativeView; media view: createMediaView, getView,
 * createAdView;</li>
 * <li>interstitial (showBindViewInteraction): showInterstitial, showInteractionAd; reward:
 * showRewardVideo(Activity) with the listener in rewardVideoListener / rewardListener; splash:
 * showSplash;</li>
 * <li>bundle: getCliBundle, buildBundle; report extras: appendReportParams,
 * appendPlatformExtraData; events: reportEvent, trackEvent.</li>
 * </ul>
 */
public abstract class AdConvertor implements IAdConvertor {
    private static final String TAG = "AdConvertor";

    /** The answer being shown (the same object under each name). */
    protected final AdSlotRequest adNetworkData;
    protected final AdSlotRequest adData;
    /** The caller's request. */
    protected final AdRequestParam adRequestParam;
    /** The platform's ad object (for the own ad server an AdsObject or a list of them). */
    protected Object adObject;
    /** The object that owns the ad, when the platform answered with one (e.g. its banner view). */
    protected Object adView;
    /** The ad's event dispatcher: the adapter's events come here by name. */
    protected final CallbackDispatcher eventDispatcher;
    /** The ad model, under the type each platform wrapper uses; set by the wrapper. */
    protected AdModel adModelWrapper;
    protected DspAdModelWrapper nativeAdInfo;
    protected AdInfoModel adInfo;
    /** The value of one impression at the bid price, for when the platform names no revenue. */
    protected double fallbackEcpm;
    protected double defaultRevenue;

    /** Listeners (the same object under each name). */
    protected AdRequestParam.ADRewardVideoListener rewardVideoListener;
    protected AdRequestParam.ADRewardVideoListener rewardListener;
    protected IMultiAdObject.ADStateListener eventListener;
    protected IMultiAdObject.ADStateListener adStateListener;
    protected IMultiAdObject.MediaStateListener interstitialListener;
    protected IMultiAdObject.MediaStateListener mediaStateListener;
    protected IMultiAdObject.RevenueListener revenueListener;

    protected String placementId;
    protected ICliBundle cliBundle;
    protected View iconView;
    private volatile boolean destroyed;

    protected AdConvertor(AdSlotRequest adNetworkData, AdRequestParam adRequestParam) {
        this.adNetworkData = adNetworkData;
        this.adData = adNetworkData;
        this.adRequestParam = adRequestParam;
        this.adObject = adNetworkData != null ? adNetworkData.getTag() : null;
        this.adView = adNetworkData != null ? adNetworkData.getAdInfo() : null;
        this.eventDispatcher = adNetworkData != null ? adNetworkData.getEventDispatcher() : new CallbackDispatcher();
        double bid = adNetworkData != null ? adNetworkData.getBidPrice() : 0;
        this.fallbackEcpm = bid > 0 ? bid / 1000.0 : 0;
        this.defaultRevenue = fallbackEcpm;
    }

    // ---- data ----

    @Override
    public void init() {
    }

    @Override
    public String getPlatformName() {
        return adNetworkData != null && adNetworkData.getDspName() != null ? adNetworkData.getDspName() : "";
    }

    /**
     * The ad model, whichever of the three names the wrapper set.
     */
    public Object getModel() {
        if (adModelWrapper != null) {
            return adModelWrapper;
        }
        if (nativeAdInfo != null) {
            return nativeAdInfo;
        }
        return adInfo;
    }

    @Override
    public NativeAdObject getNativeAdObject() {
        Object model = getModel();
        return model instanceof NativeAdObject ? (NativeAdObject) model : null;
    }

    /**
     * One bundle with the model's texts, for the templates that render the ad.
     */
    @Override
    public List<ICliBundle> getCliBundleList() {
        ICliBundle bundle = new ICliBundle();
        Object model = getModel();
        if (model instanceof NativeAdInfo) {
            NativeAdInfo info = (NativeAdInfo) model;
            bundle.title = info.getTitle();
            bundle.content = info.getDescription();
            Bundle appInfo = new Bundle();
            appInfo.putString("applogo", info.getIconUrl());
            bundle.tbundle.putBundle("appInfo", appInfo);
        }
        bundle.tbundle.putString("source_mark", getPlatformName());
        List<ICliBundle> list = new ArrayList<ICliBundle>();
        list.add(bundle);
        return list;
    }

    @Override
    public ICliBundle getCliBundle() {
        return buildBundle();
    }

    /**
     * The bundle set by MultiAdObject, or an empty one.
     */
    public ICliBundle buildBundle() {
        if (cliBundle == null) {
            cliBundle = new ICliBundle();
        }
        return cliBundle;
    }

    @Override
    public void setCliBundle(ICliBundle bundle) {
        this.cliBundle = bundle;
    }

    @Override
    public boolean isReady() {
        return isAdReady();
    }

    /**
     * Not recycled, the ad is there and its model (when it has one) has not expired.
     */
    protected boolean isAdReady() {
        if (destroyed || adObject == null) {
            return false;
        }
        Object model = getModel();
        if (model instanceof NativeAdObject) {
            return !((NativeAdObject) model).isExpired();
        }
        if (model instanceof NativeAdInfo) {
            return !((NativeAdInfo) model).isExpired();
        }
        return true;
    }

    public boolean isAdObject(Object ad) {
        return isValidAd(ad);
    }

    public boolean isValidAd(Object ad) {
        return isPlatformAd(ad);
    }

    public boolean isPlatformAd(Object ad) {
        return ad != null;
    }

    @Override
    public String getRequestId() {
        return adNetworkData != null && adNetworkData.getRequestId() != null ? adNetworkData.getRequestId() : "";
    }

    @Override
    public String getAdSrc() {
        return getPlatformName();
    }

    public String getAdSource() {
        return getAdSrc();
    }

    @Override
    public String getCallToAction() {
        Object model = getModel();
        if (model instanceof NativeAdObject) {
            return ((NativeAdObject) model).getCallToAction();
        }
        if (model instanceof NativeAdInfo) {
            return ((NativeAdInfo) model).getCallToAction();
        }
        return "";
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adSrc", getAdSrc());
        map.put("requestId", getRequestId());
        if (adNetworkData != null) {
            map.put("ecpm", adNetworkData.getBidPrice());
            SlotIDItemConfigEntity config = adNetworkData.getSlotConfig();
            if (config != null) {
                map.put("dspSlotId", config.getSlotid());
            }
        }
        return map;
    }

    /**
     * A slot item asked directly (isDirect 1), not through a mediation bid.
     */
    protected boolean isDirectMode() {
        SlotIDItemConfigEntity config = adNetworkData != null ? adNetworkData.getSlotConfig() : null;
        return config != null && config.isDirect == 1;
    }

    // ---- listeners ----

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setRevenueListener(IMultiAdObject.RevenueListener listener) {
        this.revenueListener = listener;
    }

    @Override
    public void setADStateListener(IMultiAdObject.ADStateListener listener) {
        this.eventListener = listener;
        this.adStateListener = listener;
    }

    @Override
    public void setMediaStateListener(IMultiAdObject.MediaStateListener listener) {
        this.interstitialListener = listener;
        this.mediaStateListener = listener;
    }

    /**
     * True once the ad was recycled: its callbacks no longer reach the host.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    protected boolean isCallbackDisabled() {
        return isDestroyed();
    }

    protected boolean shouldSkipCallback() {
        return isDestroyed();
    }

    protected void markDestroyed() {
        destroyed = true;
    }

    // ---- native ----

    @Override
    public void bindEvent(ViewGroup container, List<View> clickViews, IMultiAdObject.ADEventListener listener) {
        bindClickViews(container, clickViews, listener);
    }

    public void bindClickViews(ViewGroup container, List<View> clickViews, IMultiAdObject.ADEventListener listener) {
        registerClickViews(container, clickViews, listener);
    }

    public void registerClickViews(ViewGroup container, List<View> clickViews, IMultiAdObject.ADEventListener listener) {
    }

    @Override
    public void bindEventWithBinder(ViewGroup container, QMNativeAdViewBinder binder, List<View> clickViews,
                                    List<View> exposeViews, IMultiAdObject.ADEventListener listener) {
        bindNativeEvent(container, binder, clickViews, exposeViews, listener);
    }

    public void bindNativeEvent(ViewGroup container, QMNativeAdViewBinder binder, List<View> clickViews,
                                List<View> creativeViews, IMultiAdObject.ADEventListener listener) {
        showNativeAd(container, binder, clickViews, creativeViews, listener);
    }

    public void showNativeAd(ViewGroup container, QMNativeAdViewBinder binder, List<View> clickViews,
                             List<View> creativeViews, IMultiAdObject.ADEventListener listener) {
        bindNativeView(container, binder, creativeViews, clickViews, listener);
    }

    public void bindNativeView(ViewGroup container, QMNativeAdViewBinder binder, List<View> creativeViews,
                               List<View> clickViews, IMultiAdObject.ADEventListener listener) {
    }

    @Override
    public View getMediaView(Context context, ViewGroup videoContainer) {
        return createMediaView(context, videoContainer);
    }

    public View createMediaView(Context context, ViewGroup container) {
        return getView(context, container);
    }

    public View getView(Context context, ViewGroup container) {
        return createAdView(context, container);
    }

    public View createAdView(Context context, ViewGroup container) {
        return null;
    }

    /**
     * The icon view of a bound native ad.
     */
    protected void registerIconView(View view) {
        this.iconView = view;
    }

    // ---- rendered banner / feed ----

    @Override
    public ViewGroup createBannerView(ADBanner adBanner, IMultiAdObject.ADEventListener listener) {
        return createAdContainer(adBanner, listener);
    }

    public ViewGroup createAdContainer(ViewGroup root, IMultiAdObject.ADEventListener listener) {
        return getView(root, listener);
    }

    public ViewGroup getView(ViewGroup root, IMultiAdObject.ADEventListener listener) {
        return renderContainer(root, listener);
    }

    public ViewGroup renderContainer(ViewGroup root, IMultiAdObject.ADEventListener listener) {
        return null;
    }

    @Override
    public void bindBannerView(ADBanner adBanner, ViewGroup adView, IMultiAdObject.ADEventListener listener) {
        renderNativeAd(adBanner, adView, listener);
    }

    /**
     * @param adContainer the rendered template (the banner)
     * @param root        the container made by createAdContainer
     */
    public void renderNativeAd(ViewGroup adContainer, ViewGroup root, IMultiAdObject.ADEventListener listener) {
        bindAdView(adContainer, root, listener);
    }

    public void bindAdView(ViewGroup adContainer, ViewGroup root, IMultiAdObject.ADEventListener listener) {
        bindMediaView(adContainer, root, listener);
    }

    public void bindMediaView(ViewGroup adContainer, ViewGroup root, IMultiAdObject.ADEventListener listener) {
    }

    /**
     * A fresh container for the platform's view, in the root's context.
     */
    protected AdContainerView createContainer(ViewGroup root) {
        return new AdContainerView(root.getContext());
    }

    protected ViewGroup createAdContainer(ViewGroup root) {
        return createContainer(root);
    }

    protected ViewGroup createNativeContainer(ViewGroup root) {
        return createContainer(root);
    }

    /**
     * The platform's own banner view shown in the container.
     */
    public void showBanner(ViewGroup container, AdRequestParam.ADBannerListener listener,
                           IMultiAdObject.ADStateListener stateListener) {
    }

    // ---- full screen ----

    @Override
    public void showBindViewInteraction(Context context, IMultiAdObject.ADEventListener listener,
                                        final IMultiAdObject.ADStateListener stateListener) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("1000004: Ad Show Error, activity is null");
            }
            return;
        }
        showInterstitial(activity, listener, stateListener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (stateListener != null) {
                    stateListener.onAdEvent(2, new Bundle());
                }
            }
        });
    }

    public void showInterstitial(Activity activity, IMultiAdObject.ADEventListener listener,
                                 IMultiAdObject.ADStateListener stateListener, DialogInterface.OnDismissListener onDismissListener) {
        showInteractionAd(activity, listener, stateListener, onDismissListener);
    }

    public void showInteractionAd(Activity activity, IMultiAdObject.ADEventListener listener,
                                  IMultiAdObject.ADStateListener stateListener, DialogInterface.OnDismissListener onDismissListener) {
    }

    @Override
    public void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener) {
        this.rewardVideoListener = listener;
        this.rewardListener = listener;
        showRewardVideo(activity);
    }

    public void showRewardVideo(Activity activity) {
    }

    @Override
    public void showSplashView(ViewGroup container, IMultiAdObject.SplashEventListener listener) {
        showSplash(container, listener);
    }

    public void showSplash(ViewGroup container, IMultiAdObject.SplashEventListener listener) {
    }

    @Override
    public void recycle() {
        markDestroyed();
    }

    // ---- event helpers of the wrappers ----

    private static String firstMessage(Object[] args, String fallback) {
        return args != null && args.length > 0 && args[0] != null ? String.valueOf(args[0]) : fallback;
    }

    protected void handleExposureFailed(Object[] args, IMultiAdObject.ADEventListener listener) {
        String msg = firstMessage(args, "300001: Ad render view error");
        reportFailure(msg);
        if (listener != null) {
            listener.onAdFailed(msg);
        }
    }

    protected void handleShowFailure(Object[] args, IMultiAdObject.ADEventListener listener) {
        handleExposureFailed(args, listener);
    }

    protected void handleError(Object[] args, IMultiAdObject.ADEventListener listener) {
        handleExposureFailed(args, listener);
    }

    protected void handleBannerExposureFailed(Object[] args, AdRequestParam.ADBannerListener listener) {
        String msg = firstMessage(args, "300001: Ad render view error");
        reportFailure(msg);
        if (listener != null) {
            listener.onAdFailed(msg);
        }
    }

    protected void handleError(Object[] args, AdRequestParam.ADBannerListener listener) {
        handleBannerExposureFailed(args, listener);
    }

    /**
     * The platform refreshed the banner: the refresh is reported.
     */
    protected void handleRefresh(Object[] args) {
        reportEvent("dspRefresh");
    }

    protected void refreshAd() {
        handleRefresh(new Object[0]);
    }

    /**
     * A revenue event of the platform: args[0] is the revenue bundle.
     */
    protected void handleRevenue(Object[] args) {
        if (args != null && args.length > 0 && args[0] instanceof Bundle) {
            onAdxLoadRTBPaidEvent((Bundle) args[0]);
        }
    }

    protected void reportRevenue(Object[] args) {
        handleRevenue(args);
    }

    /**
     * A paid impression: reported, and passed to the host's revenue listener.
     */
    protected void onAdxLoadRTBPaidEvent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("opt_revenue", bundle.getDouble("revenue"));
        params.put("opt_precision", bundle.getString("precision", ""));
        params.put("opt_network", bundle.getString("network", ""));
        sendReport(DspReporter.EVENT_DSP_SHOW_REVENUE, params);
        IMultiAdObject.RevenueListener listener = revenueListener;
        if (listener != null && !isCallbackDisabled()) {
            listener.onAdRevenue(bundle);
        }
    }

    // ---- reports ----

    public void reportEvent(String event) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op1", event);
        appendReportParams(params, event);
        sendReport(DspReporter.EVENT_DSP_MONITOR, params);
    }

    protected void trackEvent(String event) {
        reportEvent(event);
    }

    protected void trackEvent(String event, String message) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op1", event);
        params.put("opt_dsp_msg", message == null ? "" : message);
        appendReportParams(params, event);
        sendReport(DspReporter.EVENT_DSP_MONITOR, params);
    }

    protected void reportFailure(String message) {
        trackEvent("dspShowFail", message);
    }

    @Override
    public void reportError(String error) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("opt_dsp_msg", error == null ? "" : error);
        sendReport(DspReporter.EVENT_DISPLAY_FAILED, params);
    }

    @Override
    public void reportBiddingResult() {
        sendReport(DspReporter.EVENT_BIDDING_RESULT, new HashMap<String, Object>());
    }

    @Override
    public void reportBiddingToShow() {
        sendReport(DspReporter.EVENT_BIDDING_TO_SHOW, new HashMap<String, Object>());
    }

    /**
     * Extra fields of an event report of this ad.
     */
    protected void appendReportParams(Map<String, Object> params, String event) {
        appendPlatformExtraData(params, event);
    }

    protected void appendPlatformExtraData(Map<String, Object> params, String event) {
    }

    /**
     * Sends one report of this ad: its source, slot, DSP slot, ad type and price, and the given
     * fields.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void sendReport(String reportType, Map<String, Object> params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            String searchId = "";
            if (adNetworkData != null) {
                searchId = adNetworkData.getSearchId() == null ? "" : adNetworkData.getSearchId();
                map.put("opt_src", adNetworkData.getDspName() == null ? getPlatformName() : adNetworkData.getDspName());
                map.put("opt_slotid", adNetworkData.getSlotId() == null ? "" : adNetworkData.getSlotId());
                map.put("opt_dsp_cpm", adNetworkData.getBidPrice());
                SlotIDItemConfigEntity config = adNetworkData.getSlotConfig();
                if (config != null) {
                    map.put("opt_dsp_slotid", config.getSlotid());
                }
            }
            if (adRequestParam != null) {
                map.put("opt_sdk_adtype", adRequestParam.getAdType());
            }
            if (!TextUtils.isEmpty(placementId)) {
                map.put("opt_placement_id", placementId);
            }
            map.put("opt_mediaid", ExperimentManager.getInstance().getMediaId());
            if (params != null) {
                map.putAll(params);
            }
            Map<String, String> out = new HashMap<String, String>();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            AsyncNetReporter.reportSdkEvent((Context) null, new NetRequest(searchId, 0), reportType, out);
        } catch (Throwable th) {
            LogUtils.error(TAG, "report " + reportType + " error: " + th);
        }
    }
}
