package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.telrono.overseas.advlib.max.QunionMediationAdapter1;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * AppLovin MAX's part: MAX builds this SDK's network adapter with the real AppLovinSdk instance,
 * initializes it, then loads and shows each format with the parameters of the ad unit's network
 * placement (the slot id) and listens to the adapter's calls: interstitial, rewarded, banner ad
 * view, native ad view ("is_native"), native (rendered in a MaxNativeAdView), a native video ad view
 * (its media view the SDK's player), app open. Last, a load for a slot the ad server refuses.
 */
public class MaxDemo implements ExampleDemo {

    static final String INTERSTITIAL_SLOT = "max_interstitial_slot";
    static final String REWARDED_SLOT = "max_rewarded_slot";
    static final String BANNER_SLOT = "max_banner_slot";
    static final String NATIVE_BANNER_SLOT = "max_native_banner_slot";
    static final String NATIVE_SLOT = "max_native_slot";
    static final String NATIVE_VIDEO_SLOT = "max_native_video_slot";
    static final String APP_OPEN_SLOT = "max_app_open_slot";
    static final String REFUSED_SLOT = "max_refused_slot";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 3_000;
    private static final long REWARD_SHOW_MS = 10_000;
    private static final long APP_OPEN_SHOW_MS = 10_000;
    private static final long WATCH_MS = 5_000;
    private static final long VIDEO_WATCH_MS = 8_000;

    private QunionMediationAdapter1 adapter;
    private ActivityController<Activity> page;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        adapter = new QunionMediationAdapter1(AppLovinSdk.getInstance(host));
        new HostSteps("MAX")
                .add("initialize", LOAD_MS, finish -> {
                    log("adapter " + adapter.getAdapterVersion() + ", network SDK " + adapter.getSdkVersion());
                    adapter.initialize(new Params(null, false), host, new MaxAdapter.OnCompletionListener() {
                        @Override
                        public void onCompletion(MaxAdapter.InitializationStatus status, String message) {
                            log("initialize: onCompletion " + status + " " + message);
                            finish.run();
                        }
                    });
                })
                .add("interstitial load", LOAD_MS, finish -> adapter.loadInterstitialAd(new Params(INTERSTITIAL_SLOT, false), host,
                        listener(MaxInterstitialAdapterListener.class, "interstitial", finish, "onInterstitialAdLoaded", "onInterstitialAdLoadFailed")))
                .add("interstitial show", SHOW_MS, finish -> adapter.showInterstitialAd(new Params(INTERSTITIAL_SLOT, false), host,
                        listener(MaxInterstitialAdapterListener.class, "interstitial", finish, "onInterstitialAdDisplayed", "onInterstitialAdDisplayFailed")))
                .add("rewarded load", LOAD_MS, finish -> adapter.loadRewardedAd(new Params(REWARDED_SLOT, false), host,
                        listener(MaxRewardedAdapterListener.class, "rewarded", finish, "onRewardedAdLoaded", "onRewardedAdLoadFailed")))
                .add("rewarded show", REWARD_SHOW_MS, finish -> {
                    RewardVideoDemo.systemPlaysVideos(true);
                    adapter.showRewardedAd(new Params(REWARDED_SLOT, false), host,
                            listener(MaxRewardedAdapterListener.class, "rewarded", (method, args) -> {
                                if (method.equals("onRewardedAdDisplayed")) {
                                    // the user watches for a while, then leaves the page
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> HostSteps.systemDestroysPage(page), WATCH_MS);
                                } else if (method.equals("onUserRewarded") || method.equals("onRewardedAdDisplayFailed")) {
                                    RewardVideoDemo.systemPlaysVideos(false);
                                    finish.run();
                                }
                            }));
                    page = HostSteps.systemStartsPage(host, "MAX rewarded");
                })
                .add("banner load", LOAD_MS, finish -> adapter.loadAdViewAd(new Params(BANNER_SLOT, false), MaxAdFormat.BANNER, host,
                        adViewListener(host, "banner", finish)))
                .add("native banner load", LOAD_MS, finish -> adapter.loadAdViewAd(new Params(NATIVE_BANNER_SLOT, true), MaxAdFormat.BANNER, host,
                        adViewListener(host, "native banner", finish)))
                .add("native load", LOAD_MS, finish -> adapter.loadNativeAd(new Params(NATIVE_SLOT, false), host,
                        nativeListener(host, finish)))
                .add("native video load", LOAD_MS + VIDEO_WATCH_MS, finish -> {
                    // MAX has no video callbacks: the adapter tells the video's events to MAX's log
                    AppLovinSdk.getInstance(host).getSettings().setVerboseLogging(true);
                    adapter.loadAdViewAd(new Params(NATIVE_VIDEO_SLOT, true), MaxAdFormat.MREC, host,
                            listener(MaxAdViewAdapterListener.class, "native video", (method, args) -> {
                                if (method.equals("onAdViewAdLoaded")) {
                                    showVideo(host, (MaxNativeAdView) args[0], finish);
                                } else if (method.equals("onAdViewAdLoadFailed")) {
                                    finish.run();
                                }
                            }));
                })
                .add("app open load", LOAD_MS, finish -> adapter.loadAppOpenAd(new Params(APP_OPEN_SLOT, false), host,
                        listener(MaxAppOpenAdapterListener.class, "app open", finish, "onAppOpenAdLoaded", "onAppOpenAdLoadFailed")))
                .add("app open show", APP_OPEN_SHOW_MS, finish -> adapter.showAppOpenAd(new Params(APP_OPEN_SLOT, false), host,
                        listener(MaxAppOpenAdapterListener.class, "app open", finish, "onAppOpenAdHidden", "onAppOpenAdDisplayFailed")))
                .add("refused load", LOAD_MS, finish -> adapter.loadInterstitialAd(new Params(REFUSED_SLOT, false), host,
                        listener(MaxInterstitialAdapterListener.class, "refused", finish, "onInterstitialAdLoaded", "onInterstitialAdLoadFailed")))
                .add("destroy", SHOW_MS, finish -> {
                    adapter.onDestroy();
                    finish.run();
                })
                .start(done);
    }

    /** The ad view listener: MAX puts the loaded view into its MaxAdView, here the host's content. */
    private MaxAdViewAdapterListener adViewListener(ExampleHostActivity host, String name, Runnable finish) {
        return listener(MaxAdViewAdapterListener.class, name, (method, args) -> {
            if (method.startsWith("onAdViewAdLoaded")) {
                View adView = (View) args[0];
                // MAX takes the view into its ad view after the adapter's call has returned
                new Handler(Looper.getMainLooper()).post(() -> host.addContentView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
            } else if (method.startsWith("onAdViewAdDisplayed") || method.startsWith("onAdViewAdLoadFailed")) {
                finish.run();
            }
        });
    }

    /** The native listener: MAX renders the native ad in a MaxNativeAdView and has the ad bind it. */
    private MaxNativeAdAdapterListener nativeListener(ExampleHostActivity host, Runnable finish) {
        return listener(MaxNativeAdAdapterListener.class, "native", (method, args) -> {
            if (method.equals("onNativeAdLoaded")) {
                MaxNativeAd nativeAd = (MaxNativeAd) args[0];
                host.runOnUiThread(() -> {
                    MaxNativeAdView adView = new MaxNativeAdView(nativeAd, MaxNativeAdView.MEDIUM_TEMPLATE_1, host);
                    host.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    List<View> clickable = new ArrayList<>();
                    if (adView.getTitleTextView() != null) {
                        clickable.add(adView.getTitleTextView());
                    }
                    log("native: prepareForInteraction -> " + nativeAd.prepareForInteraction(clickable, adView)
                            + " title=" + nativeAd.getTitle());
                });
            } else if (method.equals("onNativeAdDisplayed")) {
                // the user taps the ad
                host.runOnUiThread(() -> host.findViewById(android.R.id.content).post(() -> {
                    View shown = findAdView(host);
                    if (shown != null) {
                        shown.performClick();
                    }
                }));
            } else if (method.startsWith("onNativeAdClicked") || method.equals("onNativeAdLoadFailed")) {
                finish.run();
            }
        });
    }

    /**
     * MAX puts the native video ad view on screen; the system plays its media view; after the
     * video's time, the video's events as MAX's verbose log (logcat) shows them.
     */
    private static void showVideo(ExampleHostActivity host, MaxNativeAdView adView, Runnable finish) {
        host.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View media = adView.getMediaContentViewGroup().getChildAt(0);
        log("native video: media view=" + (media == null ? null : media.getClass().getSimpleName()));
        NativeDemo.systemPlaysVideo(host, "MAX native video", adView);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLovinSdk")) {
                if (item.msg.contains(" ad video ")) {
                    log("native video: MAX log " + item.msg);
                }
            }
            NativeDemo.systemRestores(host);
            finish.run();
        }, VIDEO_WATCH_MS);
    }

    private static View findAdView(ExampleHostActivity host) {
        ViewGroup content = host.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof MaxNativeAdView) {
                MaxNativeAdView adView = (MaxNativeAdView) content.getChildAt(i);
                return adView.getTitleTextView() != null ? adView.getTitleTextView() : adView;
            }
        }
        return null;
    }

    /** A listener that logs each call MAX gets from the adapter and ends the step on the named ones. */
    private static <T> T listener(Class<T> type, String name, Runnable finish, String... last) {
        final List<String> ends = Arrays.asList(last);
        return listener(type, name, (method, args) -> {
            if (ends.contains(method)) {
                finish.run();
            }
        });
    }

    private interface OnCall {
        void called(String method, Object[] args);
    }

    private static <T> T listener(Class<T> type, String name, OnCall onCall) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args, name);
            }
            Object[] callArgs = args == null ? new Object[0] : args;
            log(name + ": " + method.getName() + describe(callArgs));
            onCall.called(method.getName(), callArgs);
            return null;
        }));
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args, String name) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "MAX " + name + " listener";
        }
    }

    private static String describe(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(' ');
            if (arg instanceof View) {
                sb.append(arg.getClass().getSimpleName());
            } else if (arg instanceof MaxNativeAd) {
                MaxNativeAd ad = (MaxNativeAd) arg;
                sb.append("MaxNativeAd{title=").append(ad.getTitle()).append(", body=").append(ad.getBody())
                        .append(", cta=").append(ad.getCallToAction()).append('}');
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }

    /** What MAX hands the adapter: the ad unit's settings for this network and the user's consent. */
    private static final class Params implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
        private final String placementId;
        private final Bundle serverParameters = new Bundle();

        Params(String placementId, boolean isNative) {
            this.placementId = placementId;
            serverParameters.putString("app_id", "max_app");
            serverParameters.putBoolean("is_native", isNative);
        }

        @Override
        public String getThirdPartyAdPlacementId() {
            return placementId;
        }

        @Override
        public String getBidResponse() {
            return "";
        }

        @Override
        public long getBidExpirationMillis() {
            return -1;
        }

        @Override
        public String getAdUnitId() {
            return "max_ad_unit";
        }

        @Override
        public Map<String, Object> getLocalExtraParameters() {
            return Collections.emptyMap();
        }

        @Override
        public Bundle getServerParameters() {
            return serverParameters;
        }

        @Override
        public Bundle getCustomParameters() {
            return new Bundle();
        }

        @Override
        public Boolean hasUserConsent() {
            return Boolean.TRUE;
        }

        @Override
        public Boolean isAgeRestrictedUser() {
            return Boolean.FALSE;
        }

        @Override
        public Boolean isDoNotSell() {
            return Boolean.FALSE;
        }

        @Override
        public String getConsentString() {
            return null;
        }

        @Override
        public boolean isTesting() {
            return false;
        }
    }

    private static void log(String line) {
        ExampleHostActivity.log("MAX " + line);
    }
}
