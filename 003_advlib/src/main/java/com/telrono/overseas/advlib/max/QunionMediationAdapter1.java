/*
 * Connects the AppLovin MAX mediation SDK to the AiClkAdManager ad SDK for interstitial, app open,
 * rewarded, ad view and native ads. Each load method builds an AdRequestParam from the placement
 * id, a type code, a listener and an extra bundle from getBundle, then sends it through a request
 * object from AiClkAdManager. That listener turns the SDK's callbacks into MAX listener calls.
 * Full-screen loads store the delivered object in a field that the matching show method reads
 * later, so a show only acts after a successful load on the same adapter instance. SDK setup runs
 * once per process, guarded by a static flag that all instances share.
 */
package com.telrono.overseas.advlib.max;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.core.QMConfig;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds at most one loaded object per full-screen format. A new successful load of a format
 * overwrites the previous object, and each show method acts on whatever is stored when it is
 * called.
 */
public class QunionMediationAdapter1 extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter {
    private final static int DEFAULT_IMAGE_TASK_TIMEOUT_SECONDS = 10;
    /**
     * Static, so setup runs once however many adapter instances exist. compareAndSet in initialize
     * lets only the first caller run it, even when calls race.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Fallback pool for native ad view asset work when the MAX SDK's version code is below
     * 11000000. A cached pool creates threads on demand and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by all instances and reported to every initialize call, so a repeat caller receives
     * the value the first caller left.
     */
    private static MaxAdapter.InitializationStatus status;
    /**
     * Set by the load callbacks and read by the show methods. It stays null until a load delivers
     * an object, and onDestroy clears it again.
     */
    private IMultiAdObject interstitialAd;
    private IMultiAdObject appOpenAd;
    private IMultiAdObject rewardedAd;
    private IMultiAdObject bannerAd;
    /**
     * Listener of the most recent loadNativeAd call. prepareForInteraction falls back to it when a
     * native ad carries no listener of its own, and onDestroy drops it.
     */
    private NativeAdListener nativeAdListener;

    /**
     * Reset at the start of each showRewardedAd and set by the SDK's onReward callback. It is read
     * when the ad closes to decide whether MAX is told of a reward.
     */
    boolean hasGrantedReward;

    public QunionMediationAdapter1(AppLovinSdk sdk) {
        super(sdk);
    }

    // Redeclared here so that NativeAdLoadTask and NativeAdViewLoadTask, in this package, can call them.
    @Override
    protected void log(String message) {
        super.log(message);
    }

    @Override
    protected void e(String message, Throwable th) {
        super.e(message, th);
    }

    @Override
    protected java.util.concurrent.Future<Drawable> createDrawableFuture(String imageUrl, Resources resources) {
        return super.createDrawableFuture(imageUrl, resources);
    }

    /**
     * Builds the extra bundle attached to every ad request. The non_adx_adapter_request flag is
     * always set. origin_search_id and origin_slotid are copied only when both keys are present,
     * so a map holding just one of them adds neither. A null map yields a bundle with only the
     * flag. Both values are cast to String, so a non-String value under either key throws
     * ClassCastException.
     */
    private Bundle getBundle(Map<String, Object> localExtraParameters) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("non_adx_adapter_request", true);

        if (localExtraParameters != null && localExtraParameters.containsKey("origin_search_id") && localExtraParameters.containsKey("origin_slotid")) {
            bundle.putString("origin_search_id", (String) localExtraParameters.get("origin_search_id"));
            bundle.putString("origin_slotid", (String) localExtraParameters.get("origin_slotid"));
            Log.d("applovinad-adx-accept", "origin_search_id: "+ localExtraParameters.get("origin_search_id") + " ,origin_slotid: " + (String) localExtraParameters.get("origin_slotid"));
        }
        return bundle;
    }
    /**
     * Returns a task that downloads nothing until call runs. Then it opens the URL, decodes the
     * stream and wraps the bitmap. URL and network errors surface as the exception from call. If
     * the data can't be decoded, BitmapFactory returns null and the drawable wraps no bitmap.
     */
    final @NonNull Callable<Drawable> createDrawableTask(final String imageUrl, final Resources resources) {
        return new Callable<Drawable>() {
            @Override
            public Drawable call() throws Exception {
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                return new BitmapDrawable(resources, bitmap);
            }
        };
    }

    /**
     * Prefers the application context of the given activity. It falls back to the adapter's own
     * application context when the activity is null, for example when a weak reference has been
     * cleared.
     */
    private Context getContext(@Nullable final Activity activity) {
        return (activity != null) ? activity.getApplicationContext() : getApplicationContext();
    }

    /**
     * Builds a JSON array of name/value pairs. With adapter version 1.0 and isTesting true it
     * yields [{"name":"mediation","value":"MAX"},{"name":"adapter_version","value":"1.0"}],
     * without reading serverParameters. Otherwise a third pair, hybrid_id, is added and takes the
     * event_id server parameter.
     */
    private String createAdConfigData(Bundle serverParameters, Boolean isTesting) {
        if (isTesting) {
            return String.format("[{\"name\":\"mediation\",\"value\":\"MAX\"},{\"name\":\"adapter_version\",\"value\":\"%s\"}]", getAdapterVersion());
        } else {
            String hybridId = BundleUtils.getString("event_id", serverParameters);
            return String.format("[{\"name\":\"mediation\",\"value\":\"MAX\"},{\"name\":\"adapter_version\",\"value\":\"%s\"},{\"name\":\"hybrid_id\",\"value\":\"%s\"}]", getAdapterVersion(), hybridId);
        }
    }

    /**
     * Only the first call across all instances builds a QMConfig from the activity and initializes
     * AiClkAdManager. Every call, first or not, then reports the shared status to its listener
     * with no error message. The app_id server parameter is read only for the log line.
     */
    @Override
    public void initialize(@NonNull final MaxAdapterInitializationParameters parameters, @NonNull final Activity activity,
                           @NonNull final MaxAdapter.OnCompletionListener onCompletionListener) {
        Log.i("telronoAdapter:", "initialize");

        // compareAndSet flips the flag atomically, so two concurrent first calls still run setup
        // only once.
        if (initialized.compareAndSet(false, true)) {
            status = InitializationStatus.INITIALIZING;

            String appId = parameters.getServerParameters().getString("app_id");
            log("Initializing SDK with app id: " + appId + "...");

            QMConfig config = new QMConfig.Builder().build(activity);
            AiClkAdManager.getInstance().init(config);
            status = InitializationStatus.INITIALIZED_SUCCESS;
        } else {
            log("attempted initialization already - marking initialization as completed");
        }

        // Reached on both branches, so a caller that lost the race still gets a completion
        // callback.
        onCompletionListener.onCompletion(status, null);
    }

    @Override
    public String getSdkVersion() {
        return AiClkAdManager.getSdkVersion(); //SDK version
    }

    @Override
    public String getAdapterVersion() {
        // Reported to MAX and also embedded in the config JSON built by createAdConfigData.
        return "1.0";
    }


    /**
     * Clearing these fields means later show calls on this instance find nothing until a new load
     * succeeds.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        interstitialAd = null;
        appOpenAd = null;
        rewardedAd = null;
        nativeAdListener = null;
    }

    /**
     * Sends one request and reports through listener. A non-null object is stored and reported as
     * loaded. A null object and an SDK failure both report NO_FILL, and the SDK's error text is
     * not forwarded.
     */
    @Override
    public void loadInterstitialAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                                   @NonNull final MaxInterstitialAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();

        // A non-empty bid response marks a bidding load. Here it only changes the log text; the
        // request is built the same way.
        final boolean isBiddingAd = AppLovinSdkUtils.isValidString(parameters.getBidResponse());
        log("Loading " + (isBiddingAd ? "bidding " : "") + "interstitial ad for code id \"" + codeId + "\"...");

        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(codeId)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(@NonNull IMultiAdObject iMultiAdObject) {
                        // Guards against a null object despite the annotation and treats it as no
                        // fill.
                        if (iMultiAdObject == null) {
                            log("Interstitial ad(" + codeId + ") NO FILL'd");
                            listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
                            return;
                        }

                        log("Interstitial ad loaded: " + codeId);
                        // Stored before the listener call, so a show triggered from
                        // onInterstitialAdLoaded already finds the ad.
                        interstitialAd = iMultiAdObject;
                        listener.onInterstitialAdLoaded();
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        // Every SDK load failure maps to NO_FILL; errMsg is used for nothing.
                        MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                        log("Interstitial ad (" + codeId + ") failed to load with error: " + adapterError);

                        listener.onInterstitialAdLoadFailed(adapterError);
                    }
                })
                .extraBundle(getBundle(parameters.getLocalExtraParameters()))
                .build();

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // When createAdRequest returns null, the method returns without sending a request or
        // calling the listener.
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        }
    }

    /**
     * Forwards the SDK's interaction events to MAX: close becomes hidden, click becomes clicked
     * and exposure becomes displayed. The SDK's display failure callback has an empty body, so MAX
     * receives nothing from it.
     */
    @Override
    public void showInterstitialAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                                   @NonNull final MaxInterstitialAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();
        log("Showing interstitial ad for code id \"" + codeId + "\"...");

        if (interstitialAd != null)
            interstitialAd.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onAdClose(Bundle bundle) {
                    listener.onInterstitialAdHidden();
                }

                @Override
                public void onAdClick() {
                    listener.onInterstitialAdClicked();
                }

                @Override
                public void onADExposed() {
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdFailed(String errMsg) {

                }
            });
    }

    /**
     * Follows the same flow as the interstitial load with a different type code, and stores the
     * result in appOpenAd for showAppOpenAd.
     */
    @Override
    public void loadAppOpenAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                              @NonNull final MaxAppOpenAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();

        final boolean isBiddingAd = AppLovinSdkUtils.isValidString(parameters.getBidResponse());
        log("Loading " + (isBiddingAd ? "bidding " : "") + "app open ad for code id \"" + codeId + "\"...");
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(codeId)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(@NonNull IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject == null) {
                            log("App open ad(" + codeId + ") NO FILL'd");
                            listener.onAppOpenAdLoadFailed(MaxAdapterError.NO_FILL);
                            return;
                        }
                        log("App open ad loaded: " + codeId);
                        appOpenAd = iMultiAdObject;
                        listener.onAppOpenAdLoaded();
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                        log("AppOpen ad (" + codeId + ") failed to load with error: " + adapterError);

                        listener.onAppOpenAdLoadFailed(adapterError);
                    }
                })
                .extraBundle(getBundle(parameters.getLocalExtraParameters()))
                .build();

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        }
    }

    /**
     * Lets the SDK draw the splash ad into a container that is added over the activity's views.
     * The container is removed when the ad is skipped, times out or fails, so the app's own
     * content is visible again.
     */
    @Override
    public void showAppOpenAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                              @NonNull final MaxAppOpenAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();
        log("Showing app open ad for code id \"" + codeId + "\"...");

        // As the interstitial: with no loaded ad, the show call returns without calling the listener.
        if (appOpenAd != null) {
            // android.R.id.content is the parent of the activity's own layout, so a child added to
            // it sits over that layout.
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
            // MATCH_PARENT in both directions makes the splash cover the whole content area. Being
            // added last, the container is drawn above the existing children.
            content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            appOpenAd.showSplashView(container, new IMultiAdObject.SplashEventListener() {
                @Override
                public void onAdClicked() {
                    listener.onAppOpenAdClicked();
                }

                @Override
                public void onAdShow() {
                    listener.onAppOpenAdDisplayed();
                }

                @Override
                public void onAdSkip() {
                    // Skip and time-over both end the ad. Each removes the container before
                    // telling MAX the ad is hidden.
                    content.removeView(container);
                    listener.onAppOpenAdHidden();
                }

                @Override
                public void onAdTimeOver() {
                    content.removeView(container);
                    listener.onAppOpenAdHidden();
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    content.removeView(container);
                    // A failure during display is reported as UNSPECIFIED, after the container has
                    // been taken down.
                    listener.onAppOpenAdDisplayFailed(MaxAdapterError.UNSPECIFIED);
                }
            });
        }
    }

    /**
     * Follows the same flow as the other full-screen loads with its own type code, and stores the
     * result in rewardedAd for showRewardedAd.
     */
    @Override
    public void loadRewardedAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                               @NonNull final MaxRewardedAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();

        final boolean isBiddingAd = AppLovinSdkUtils.isValidString(parameters.getBidResponse());
        log("Loading " + (isBiddingAd ? "bidding " : "") + "rewarded ad for code id \"" + codeId + "\"...");

        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(codeId)
                .adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(@NonNull IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject == null) {
                            log("Rewarded ad(" + codeId + ") NO FILL'd");
                            listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
                            return;
                        }

                        log("Rewarded ad loaded: " + codeId);
                        rewardedAd = iMultiAdObject;
                        listener.onRewardedAdLoaded();
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                        log("Rewarded ad (" + codeId + ") failed to load with error: " + adapterError);

                        listener.onRewardedAdLoadFailed(adapterError);
                    }

                })
                .extraBundle(getBundle(parameters.getLocalExtraParameters()))
                .build();

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        }
    }

    /**
     * Lets the base class read reward settings from the parameters, then shows the stored ad. MAX
     * learns of a reward only on close, and only if onReward fired during this show or
     * shouldAlwaysRewardUser returns true.
     */
    @Override
    public void showRewardedAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                               @NonNull final MaxRewardedAdapterListener listener) {
        final String codeId = parameters.getThirdPartyAdPlacementId();
        log("Showing rewarded ad for code id \"" + codeId + "\"...");

        // Reset before showing so that a reward granted during an earlier show can't carry over to
        // this one.
        hasGrantedReward = false;
        configureReward(parameters);

        if (rewardedAd != null) {
            rewardedAd.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdClose(Bundle bundle) {
                    listener.onRewardedAdHidden();

                    // Hidden is reported before the reward. If the user watches to the end,
                    // onReward sets the flag and close reports hidden, then the reward. If the
                    // user closes early with no onReward and no always-reward setting, only hidden
                    // is reported.
                    if (hasGrantedReward || shouldAlwaysRewardUser()) {
                        MaxReward reward = getReward();
                        log("Rewarded ad user with reward: " + reward);
                        listener.onUserRewarded(reward);
                    }
                }

                @Override
                public void onReward(Bundle bundle) {
                    hasGrantedReward = true;
                }

                @Override
                public void onAdClick(Bundle bundle) {
                    listener.onRewardedAdClicked();
                }

                @Override
                public void onAdShow(Bundle bundle) {
                    listener.onRewardedAdDisplayed();
                }

                @Override
                public void onVideoComplete(Bundle bundle) {

                }

                @Override
                public void onVideoError(Bundle bundle) {

                }

                @Override
                public void onVideoStart(Bundle bundle) {

                }

                // A skip reports hidden directly, with no reward check, because the reward
                // decision is made only in onAdClose.
                @Override
                public void onSkippedVideo(Bundle bundle) {
                    listener.onRewardedAdHidden();
                }
            });
        }
    }
    /**
     * Picks the native-rendered path or the plain banner path from the is_native server parameter.
     * A missing key reads as false, which means banner. Native requests use type code 3 with
     * NativeAdViewListener. Banner requests use type code 1 and pass the MAX format's size, so a
     * 320x50 banner format asks for 320 by 50.
     */
    @Override
    public void loadAdViewAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final MaxAdFormat adFormat, @NonNull final Activity activity, @NonNull final MaxAdViewAdapterListener listener) {
        final boolean isNative = parameters.getServerParameters().getBoolean("is_native");
        final String bidResponse = parameters.getBidResponse();
        final String codeId = parameters.getThirdPartyAdPlacementId();

        final boolean isBiddingAd = AppLovinSdkUtils.isValidString(bidResponse);
        log("Loading " + (isBiddingAd ? "bidding " : "") + (isNative ? "native " : "") + adFormat.getLabel() + " ad for code id \"" + codeId + "\"...");

        if (isNative) {
            NativeAdViewListener nativeAdViewListener = new NativeAdViewListener(parameters, adFormat, activity, listener);

            AdRequestParam param = new AdRequestParam.Builder()
                    .adslotID(codeId)
                    .adType(3)
                    .adLoadListener(nativeAdViewListener)
                    .extraBundle(getBundle(parameters.getLocalExtraParameters()))
                    .build();

            IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
            if (multiAdRequest != null) {
                multiAdRequest.invokeADV(param);
            }
        } else {
            AdViewListener adViewListener = new AdViewListener(codeId, adFormat, activity, listener);

            final AppLovinSdkUtils.Size size = adFormat.getSize();
            AdRequestParam param = new AdRequestParam.Builder()
                    .adslotID(codeId)
                    .adType(1)
                    .bannerSize(size.getWidth(), size.getHeight())
                    .adLoadListener(adViewListener)
                    .extraBundle(getBundle(parameters.getLocalExtraParameters()))
                    .build();

            IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
            if (multiAdRequest != null) {
                multiAdRequest.invokeADV(param);
            }
        }
    }

    /**
     * Acts as the load, banner and event listener for one banner request. It holds the activity
     * weakly, so a pending request does not keep a finished activity reachable.
     */
    private class AdViewListener implements AdRequestParam.ADLoadListener, AdRequestParam.ADBannerListener, IMultiAdObject.ADEventListener {
        private final String              codeId;
        private final MaxAdFormat         adFormat;
        final @NonNull WeakReference<Activity> activityRef;
        private final MaxAdViewAdapterListener listener;

        AdViewListener(String codeId, MaxAdFormat adFormat, @NonNull Activity activity, MaxAdViewAdapterListener listener) {
            this.codeId = codeId;
            this.adFormat = adFormat;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onADLoaded(@NonNull IMultiAdObject iMultiAdObject) {
            // A cleared activity reference also counts as no fill, because the banner container
            // can't be built without an activity.
            if (iMultiAdObject == null || activityRef.get() == null) {
                log(adFormat.getLabel() + " ad(" + codeId + ") NO FILL'd");
                listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            // Close-state events from the SDK become onAdViewAdHidden; other event codes are
            // ignored.
            iMultiAdObject.setADStateListener(new IMultiAdObject.ADStateListener() {
                @Override
                public void onAdEvent(int event, Bundle ext) {
                    //ad state
                    final int AD_STATE_TYPE_CLOSE = 2;

                    if (event == AD_STATE_TYPE_CLOSE) {
                        log(adFormat.getLabel() + " ad hidden: " + codeId);
                        listener.onAdViewAdHidden();
                    }
                }
            });

            log(adFormat.getLabel() + " ad (" + codeId + ") loaded");
            // Built on the activity, with a tag that marks it as the MAX-side container. The SDK
            // renders the banner into it.
            RelativeLayout relativeLayout = new RelativeLayout(activityRef.get());
            relativeLayout.setTag("max");
            // Passes this object, so the SDK's click, exposure, close and refresh callbacks arrive
            // at the methods below.
            iMultiAdObject.onShowBanner(relativeLayout, this);
            listener.onAdViewAdLoaded(relativeLayout);
            // MAX received this same view object one line earlier, so the WRAP_CONTENT params set
            // now still apply to the view it holds.
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onAdClick() {
            log(adFormat.getLabel() + " ad clicked: " + codeId);

            listener.onAdViewAdClicked();
        }

        @Override
        public void onADExposed() {
            log(adFormat.getLabel() + " ad displayed: " + codeId);

            listener.onAdViewAdDisplayed();
        }

        @Override
        public void onAdFailed(String errMsg) {
            MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
            log(adFormat.getLabel() + " ad (" + codeId + ") failed to load with error: " + adapterError);

            listener.onAdViewAdLoadFailed(adapterError);
        }

        @Override
        public void onAdClose() {
            log(adFormat.getLabel() + " ad displayed: " + codeId);

            listener.onAdViewAdHidden();
        }

        /**
         * Each banner refresh reports a new display, together with the SDK's extra bundle. A
         * failed refresh is reported as a load failure carrying code 1001 and the SDK's message.
         */
        @Override
        public void onAdRefresh(Bundle ext) {
            listener.onAdViewAdDisplayed(ext);
        }

        @Override
        public void onAdRefreshFailed(String msg) {
            listener.onAdViewAdLoadFailed(new MaxAdapterError(1001, msg));
        }
    }

    /**
     * Acts as the load, event and media-state listener for one native-rendered ad view request. On
     * load it sets a close-state listener and passes the object to NativeAdViewLoadTask. Clicks
     * and exposure go to the MAX ad view listener.
     */
    class NativeAdViewListener implements AdRequestParam.ADLoadListener, IMultiAdObject.ADEventListener, IMultiAdObject.MediaStateListener {
        final QunionMediationAdapter1 adapter = QunionMediationAdapter1.this;
        final String                    codeId;
        final Bundle                    serverParameters;
        final MaxAdFormat               adFormat;
        final @NonNull WeakReference<Activity> activityRef;
        final MaxAdViewAdapterListener  listener;

        NativeAdViewListener(MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, @NonNull Activity activity, MaxAdViewAdapterListener listener) {
            this.codeId = parameters.getThirdPartyAdPlacementId();
            this.serverParameters = parameters.getServerParameters();
            this.adFormat = adFormat;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onADLoaded(IMultiAdObject iMultiAdObject) {
            // Only a null object counts as no fill. Unlike the banner path, a cleared activity
            // does not stop the load, because getContext falls back to the application context.
            if (iMultiAdObject == null) {
                log("Native " + adFormat.getLabel() + "ad(" + codeId + ") NO FILL'd");
                listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            iMultiAdObject.setADStateListener(new IMultiAdObject.ADStateListener() {
                @Override
                public void onAdEvent(int event, Bundle ext) {
                    //ad state
                    final int AD_STATE_TYPE_CLOSE = 2;

                    if (event == AD_STATE_TYPE_CLOSE) {
                        listener.onAdViewAdHidden();
                    }
                }
            });

            log("Native " + adFormat.getLabel() + " ad loaded: " + codeId + ". Preparing assets...");

            // For MAX version codes of 11000000 and above the base class supplies a caching
            // executor. Older versions use this class's static cached pool.
            final ExecutorService cachingExecutorService = (AppLovinSdk.VERSION_CODE >= 11000000) ? getCachingExecutorService() : executor;
            // May be null once the activity has been released; the task receives it as it is.
            final Activity activity = activityRef.get();
            final Context context = getContext(activity);
            // The task fetches the images, builds the native ad view, binds its events to this
            // listener and hands the view to MAX with onAdViewAdLoaded.
            cachingExecutorService.execute(new NativeAdViewLoadTask(this, context, iMultiAdObject, cachingExecutorService, activity));
        }

        @Override
        public void onAdClick() {
            log("Native " + adFormat.getLabel() + " ad clicked: " + codeId);

            listener.onAdViewAdClicked();
        }

        @Override
        public void onADExposed() {
            log("Native " + adFormat.getLabel() + " ad displayed: " + codeId);

            listener.onAdViewAdDisplayed();
        }

        @Override
        public void onAdFailed(String errMsg) {
            MaxAdapterError adapterError =  MaxAdapterError.NO_FILL;
            log("Native " + adFormat.getLabel() + " ad (" + codeId + ") failed to load with error: " + adapterError);

            listener.onAdViewAdLoadFailed(adapterError);
        }

        // The video of a native video ad: MAX has no video callbacks for an ad view, so its events
        // go to MAX's log.
        @Override
        public void onVideoReady() {
            log("Native " + adFormat.getLabel() + " ad video ready: " + codeId);
        }

        @Override
        public void onVideoStart() {
            log("Native " + adFormat.getLabel() + " ad video started: " + codeId);
        }

        @Override
        public void onVideoPause() {
            log("Native " + adFormat.getLabel() + " ad video paused: " + codeId);
        }

        @Override
        public void onVideoResume() {
            log("Native " + adFormat.getLabel() + " ad video resumed: " + codeId);
        }

        @Override
        public void onVideoCompleted() {
            log("Native " + adFormat.getLabel() + " ad video completed: " + codeId);
        }

        @Override
        public void onVideoStop() {
            log("Native " + adFormat.getLabel() + " ad video stopped: " + codeId);
        }

        @Override
        public void onVideoError(Bundle bundle) {
            log("Native " + adFormat.getLabel() + " ad video failed: " + codeId);
        }
    }

    /**
     * MaxNativeAd subclass that keeps the SDK object, so that MAX's view binding can be forwarded
     * to it. NativeAdListener sets eventListener when it builds the ad.
     */
    class MaxByteDanceNativeAd extends MaxNativeAd {
        private final IMultiAdObject iMultiAdObject;

        public MaxByteDanceNativeAd(final MaxNativeAd.Builder builder, final IMultiAdObject iMultiAdObject) {
            super(builder);
            this.iMultiAdObject = iMultiAdObject;
        }

        /**
         * Extra values kept with the ad. NativeAdListener stores the SDK object here under the key
         * reference.
         */
        private final Map<String, Object> internalCustomParameters = new java.util.HashMap<>();
        private NativeAdListener eventListener;

        void putInternalCustomParameter(final String key, final Object value) {
            internalCustomParameters.put(key, value);
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            List<View> clickableViews = new ArrayList<>(4);

            if (AppLovinSdkUtils.isValidString(getTitle()) && maxNativeAdView.getTitleTextView() != null) {
                clickableViews.add(maxNativeAdView.getTitleTextView());
            }
            if (AppLovinSdkUtils.isValidString(getBody()) && maxNativeAdView.getBodyTextView() != null) {
                clickableViews.add(maxNativeAdView.getBodyTextView());
            }
            if (getIcon() != null && maxNativeAdView.getIconImageView() != null) {
                clickableViews.add((maxNativeAdView.getIconImageView()));
            }
            if (getMediaView() != null && maxNativeAdView.getMediaContentViewGroup() != null) {
                clickableViews.add(maxNativeAdView.getMediaContentViewGroup());
            }

            prepareForInteraction(clickableViews, maxNativeAdView);
        }

        @Override
        public boolean prepareForInteraction(final List<View> clickableViews, final ViewGroup container) {
            clickableViews.add(container);

            if (iMultiAdObject == null) {
                e("Failed to register native ad view for interaction. Native ad is null");
                return false;
            }
            d("Preparing views for interaction: " + clickableViews + " with container: " + container);
            // Events go to the listener of the load that produced this ad, or to the adapter-wide
            // nativeAdListener when none was set.
            iMultiAdObject.bindEvent(container, clickableViews, eventListener != null ? eventListener : nativeAdListener);
            return true;
        }
    }

    /**
     * Fails at once with UNSPECIFIED when the MAX version code is below 11010000. Otherwise it
     * replaces nativeAdListener with a listener for this request and asks the SDK for an ad with
     * type code 3.
     */
    @Override
    public void loadNativeAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity,
                             @NonNull final MaxNativeAdAdapterListener listener) {
        final Map<String, Object> localExtraParameters = parameters.getLocalExtraParameters();
        final boolean isBiddingAd = AppLovinSdkUtils.isValidString(parameters.getBidResponse());
        String codeId = parameters.getThirdPartyAdPlacementId();

        log("Loading " + (isBiddingAd ? "bidding " : "") + "native ad for code id \"" + codeId + "\"...");

        if (AppLovinSdk.VERSION_CODE < 11010000 /* 11.1.0 */) {
            log("Failing ad load for AppLovin SDK < 11.1.0 which requires an Activity context");
            listener.onNativeAdLoadFailed(MaxAdapterError.UNSPECIFIED);
            return;
        }
        // Replacing the field also changes the fallback listener that prepareForInteraction uses
        // for any native ad without a listener of its own.
        nativeAdListener = new NativeAdListener(parameters, getContext(activity), listener);

        Bundle bundle = getBundle(localExtraParameters);

        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(codeId)
                .extraBundle(bundle)
                .adType(3) //ad type
                .adLoadListener(nativeAdListener)
                .build(); //construct

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        }
    }


    /**
     * Acts as the load and event listener for one native ad request. On load it builds the
     * MaxNativeAd off the calling thread and reports it to MAX. It then forwards clicks and
     * exposures from the bound views.
     */
    class NativeAdListener implements AdRequestParam.ADLoadListener, IMultiAdObject.ADEventListener {
        final QunionMediationAdapter1 adapter = QunionMediationAdapter1.this;
        final String codeId;
        final Bundle serverParameters;
        final Context context;
        final MaxNativeAdAdapterListener listener;

        NativeAdListener(MaxAdapterResponseParameters parameters, Context context, MaxNativeAdAdapterListener listener) {
            this.codeId = parameters.getThirdPartyAdPlacementId();
            this.serverParameters = parameters.getServerParameters();
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onADLoaded(final IMultiAdObject iMultiAdObject) {
            if (iMultiAdObject == null) {
                log("Native ad(" + codeId + ") NO FILL'd");
                listener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            log("Native ad loaded: " + codeId + ". Preparing assets...");
            // The ad is built on the base class's caching executor, so onNativeAdLoaded is called
            // from that thread, not from the SDK's callback thread.
            getCachingExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The icon is a transparent placeholder, so getIcon is non-null and
                    // prepareViewForInteraction makes the icon view clickable. The call to action
                    // is fixed text, and no media view is set, so the media container is never
                    // added to the clickable list.
                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                            .setAdFormat(MaxAdFormat.NATIVE)
                            .setIcon(new MaxNativeAd.MaxNativeAdImage(new ColorDrawable(Color.TRANSPARENT)))
                            .setTitle(iMultiAdObject.makeAppAdName())
                            .setBody(iMultiAdObject.makeAdDesc())
                            .setAdvertiser(iMultiAdObject.makeDspName())
                            .setCallToAction("Install");

                    MaxByteDanceNativeAd nativeAd = new MaxByteDanceNativeAd(builder, iMultiAdObject);
                    // Points the ad at this listener, so its clicks and exposures reach the
                    // request that loaded it. Without it they would go to whatever listener the
                    // adapter field holds at bind time.
                    nativeAd.eventListener = NativeAdListener.this;

                    nativeAd.putInternalCustomParameter("reference", iMultiAdObject);

                    log("Native ad populated: " + codeId);
                    // No extra info bundle is passed with the loaded ad.
                    listener.onNativeAdLoaded(nativeAd, null);
                }
            });
        }

        @Override
        public void onAdClick() {
            log("Native ad clicked: " + codeId);
            listener.onNativeAdClicked();
        }

        @Override
        public void onADExposed() {
            log("Native ad displayed: " + codeId);
            // Reported with no extra bundle, since the SDK's exposure callback supplies none.
            listener.onNativeAdDisplayed(null);
        }

        @Override
        public void onAdFailed(String errMsg) {
            // As in the other loads, every SDK failure becomes NO_FILL and errMsg is dropped.
            MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
            log("Native ad (" + codeId + ") failed to load with error: " + adapterError);

            listener.onNativeAdLoadFailed(adapterError);
        }
    }
}
