package com.telrono.overseas.advlib.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** MAX: the adapter built on the real AppLovinSdk and called as MAX calls it. */
@RunWith(RobolectricTestRunner.class)
public class QunionMediationAdapter1Test {

    private static final String SLOT = "test_max";
    private static final String VIDEO_SLOT = "test_max_video";

    /** What MAX hands the adapter for one network placement. */
    private static final class Params implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
        final String placementId;
        final Bundle server = new Bundle();

        Params(String placementId, boolean isNative) {
            this.placementId = placementId;
            server.putString("app_id", "test_app");
            server.putBoolean("is_native", isNative);
        }

        public String getThirdPartyAdPlacementId() {
            return placementId;
        }

        public String getBidResponse() {
            return "";
        }

        public long getBidExpirationMillis() {
            return -1;
        }

        public String getAdUnitId() {
            return "test_ad_unit";
        }

        public Map<String, Object> getLocalExtraParameters() {
            return Collections.emptyMap();
        }

        public Bundle getServerParameters() {
            return server;
        }

        public Bundle getCustomParameters() {
            return new Bundle();
        }

        public Boolean hasUserConsent() {
            return true;
        }

        public Boolean isAgeRestrictedUser() {
            return false;
        }

        public Boolean isDoNotSell() {
            return false;
        }

        public String getConsentString() {
            return null;
        }

        public boolean isTesting() {
            return false;
        }
    }

    /** A MAX listener that records its calls as "method arg...". */
    private static <T> T recorder(Class<T> type, List<String> calls, List<Object> args) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            calls.add(method.getName());
            args.add(a == null || a.length == 0 ? null : a[0]);
            return null;
        }));
    }

    private static QunionMediationAdapter1 initializedAdapter(Activity activity) throws Exception {
        SdkTestHost.init();
        QunionMediationAdapter1 adapter = new QunionMediationAdapter1(AppLovinSdk.getInstance(activity));
        final MaxAdapter.InitializationStatus[] status = new MaxAdapter.InitializationStatus[1];
        adapter.initialize(new Params(null, false), activity, (s, message) -> status[0] = s);
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status[0]);
        return adapter;
    }

    /** is_native ad view: the native ad view reaches MAX, is seen and clicked. */
    @Test
    public void nativeAdViewLoadsIntoMaxAndReportsDisplayAndClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QunionMediationAdapter1 adapter = initializedAdapter(activity);
        List<String> calls = new CopyOnWriteArrayList<>();
        List<Object> args = new CopyOnWriteArrayList<>();
        adapter.loadAdViewAd(new Params(SLOT, true), MaxAdFormat.BANNER, activity,
                recorder(MaxAdViewAdapterListener.class, calls, args));
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> !calls.isEmpty(), 20_000));
        assertEquals("onAdViewAdLoaded", calls.get(0));
        MaxNativeAdView adView = (MaxNativeAdView) args.get(0);
        assertNotNull(adView.getTitleTextView());
        assertTrue(String.valueOf(adView.getTitleTextView().getText()), adView.getTitleTextView().getText().toString().contains(SLOT));

        FrameLayout content = new FrameLayout(activity);
        content.addView(adView);
        activity.setContentView(content);
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> calls.contains("onAdViewAdDisplayed"), 10_000));
        adView.getTitleTextView().performClick();
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> calls.contains("onAdViewAdClicked"), 10_000));
    }

    /** is_native ad view with a video: the media view MAX gets is the SDK's player, whose video start goes to MAX's log. */
    @Test
    public void nativeVideoAdViewHandsMaxTheSdkPlayerAndLogsItsVideoStart() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        QunionMediationAdapter1 adapter = initializedAdapter(page.get());
        AppLovinSdk.getInstance(page.get()).getSettings().setVerboseLogging(true);
        SdkTestHost.systemDecodes(SdkTestHost.videoUrl(VIDEO_SLOT), 3000, new CopyOnWriteArrayList<>());
        List<String> calls = new CopyOnWriteArrayList<>();
        List<Object> args = new CopyOnWriteArrayList<>();
        adapter.loadAdViewAd(new Params(VIDEO_SLOT, true), MaxAdFormat.MREC, page.get(),
                recorder(MaxAdViewAdapterListener.class, calls, args));
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> !calls.isEmpty(), 20_000));
        assertEquals("onAdViewAdLoaded", calls.get(0));
        MaxNativeAdView adView = (MaxNativeAdView) args.get(0);
        List<NewPlayerDeck> players = SdkTestHost.find(adView.getMediaContentViewGroup(), NewPlayerDeck.class);
        assertEquals(1, players.size());

        page.get().setContentView(adView);
        SdkTestHost.systemShowsVideo(page, adView);
        assertTrue(SdkTestHost.waitFor(() -> ShadowLog.getLogsForTag("AppLovinSdk").stream()
                .anyMatch(log -> log.msg.contains("ad video started: " + VIDEO_SLOT)), 10_000));
    }

    /** App open: the loaded splash shows over the activity and hides when its countdown ends; no ad, no call. */
    @Test
    public void appOpenShowsTheSplashUntilItsTimeIsOver() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QunionMediationAdapter1 adapter = initializedAdapter(activity);
        List<String> calls = new CopyOnWriteArrayList<>();
        List<Object> args = new CopyOnWriteArrayList<>();
        MaxAppOpenAdapterListener listener = recorder(MaxAppOpenAdapterListener.class, calls, args);
        adapter.showAppOpenAd(new Params(SLOT, false), activity, listener);
        adapter.loadAppOpenAd(new Params(SLOT, false), activity, listener);
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> !calls.isEmpty(), 20_000));
        assertEquals("[onAppOpenAdLoaded]", calls.toString());

        adapter.showAppOpenAd(new Params(SLOT, false), activity, listener);
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> calls.contains("onAppOpenAdHidden"), 15_000));
        assertEquals("[onAppOpenAdLoaded, onAppOpenAdDisplayed, onAppOpenAdHidden]", calls.toString());
    }

    /**
     * MAX requests go to the own ad server (adx) even for a slot the bidding config doesn't list; a
     * refused slot ends in NO_FILL.
     */
    @Test
    public void loadsGoToTheAdServerAndItsRefusalIsNoFill() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QunionMediationAdapter1 adapter = initializedAdapter(activity);

        List<String> calls = new CopyOnWriteArrayList<>();
        List<Object> args = new CopyOnWriteArrayList<>();
        adapter.loadInterstitialAd(new Params("test_max_unlisted", false), activity,
                recorder(MaxInterstitialAdapterListener.class, calls, args));
        assertTrue(calls.toString(), SdkTestHost.waitFor(() -> !calls.isEmpty(), 20_000));
        assertEquals("[onInterstitialAdLoaded]", calls.toString());
        List<StandInServer.Served> served = SdkTestHost.serverLog("gateway.example", "/v4/json");
        assertTrue(served.get(served.size() - 1).summary, served.get(served.size() - 1).summary.contains("slot test_max_unlisted, type 2"));

        List<String> failed = new CopyOnWriteArrayList<>();
        List<Object> errors = new CopyOnWriteArrayList<>();
        adapter.loadInterstitialAd(new Params("test_max_refused", false), activity,
                recorder(MaxInterstitialAdapterListener.class, failed, errors));
        assertTrue(SdkTestHost.waitFor(() -> !failed.isEmpty(), 20_000));
        assertEquals("[onInterstitialAdLoadFailed]", failed.toString());
        assertEquals(MaxAdapterError.NO_FILL.getErrorCode(), ((MaxAdapterError) errors.get(0)).getErrorCode());
        assertEquals(Arrays.asList("onInterstitialAdLoaded"), calls);
    }
}
