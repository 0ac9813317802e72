package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * AdMost: a slot whose config names AdMost alone is filled by its SDK stand-in's network, and
 * each format the AdMost code offers is shown, with the host's callbacks and the reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMostPlatformTest {

    private static final String SLOT = "test_admost_only";

    /** A native ad: loaded from AdMost, bound with a binder, exposed once when on screen, clicked. */
    @Test
    public void nativeAdLoadsBindsExposesAndClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestHost.Loaded loaded = request(activity, SLOT, 3);
        assertNull(loaded.error, loaded.error);
        IMultiAdObject ad = loaded.ad;
        assertEquals("ADMOST", ad.getAdSrc());
        assertTrue("price of the AdMost fill: " + ad.getECPM(), ad.getECPM() > 0);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> events = new CopyOnWriteArrayList<>();
        int impressed = impressions().size();
        ad.bindEvent(container, new QMNativeAdViewBinder.Builder(container).build(),
                Collections.<View>singletonList(container), Collections.<View>singletonList(container), listener(events));
        assertTrue("exposed: " + events, SdkTestHost.waitFor(() -> events.contains("onADExposed"), 5_000));
        // the SDK's view, filled from the network's ad, in the host's container
        TextView title = container.findViewById(admost.sdk.R.id.ad_headline);
        assertNotNull(title);
        assertTrue(title.getText().toString(), title.getText().toString().contains(SLOT + "_admost"));
        assertTrue("one impression sent", SdkTestHost.waitFor(() -> impressions().size() == impressed + 1, 2_000));

        container.findViewById(admost.sdk.R.id.ad_call_to_action).performClick();
        SdkTestHost.waitFor(() -> events.contains("onAdClick"), 2_000);
        assertEquals("[onADExposed, onAdClick]", events.toString());
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("the click opens the ad's page", started);
        assertTrue(String.valueOf(started.getData()), String.valueOf(started.getData()).contains("/page/admost-"));
        assertTrue("dspShow and dspClick reported", SdkTestHost.waitFor(
                () -> !monitor("op1=dspShow").isEmpty() && !monitor("op1=dspClick").isEmpty(), 5_000));
    }

    /** Banner, interstitial, reward video and splash (each full-screen one closed by the user), with their callbacks. */
    @Test
    public void bannerInterstitialRewardAndSplashShowWithTheirCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new CopyOnWriteArrayList<>();

        IMultiAdObject banner = request(activity, SLOT, 1).ad;
        assertNotNull(banner);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        banner.onShowBanner(container, new AdRequestParam.ADBannerListener() {
            @Override
            public void onADExposed() {
                events.add("banner onADExposed");
            }

            @Override
            public void onAdClick() {
                events.add("banner onAdClick");
            }

            @Override
            public void onAdClose() {
                events.add("banner onAdClose");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                events.add("banner onAdFailed " + errorMsg);
            }

            @Override
            public void onAdRefresh(Bundle bundle) {
                events.add("banner onAdRefresh");
            }

            @Override
            public void onAdRefreshFailed(String errorMsg) {
                events.add("banner onAdRefreshFailed");
            }
        });
        assertTrue("banner: " + events, SdkTestHost.waitFor(() -> events.contains("banner onADExposed"), 5_000));
        container.findViewById(admost.sdk.R.id.ad_call_to_action).performClick();
        assertTrue("banner: " + events, SdkTestHost.waitFor(() -> events.contains("banner onAdClick"), 2_000));

        IMultiAdObject interstitial = request(activity, SLOT, 2).ad;
        assertNotNull(interstitial);
        interstitial.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
            @Override
            public void onADExposed() {
                events.add("interstitial onADExposed");
            }

            @Override
            public void onAdClick() {
                events.add("interstitial onAdClick");
            }

            @Override
            public void onAdClose(Bundle bundle) {
                events.add("interstitial onAdClose");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                events.add("interstitial onAdFailed " + errorMsg);
            }
        });
        assertTrue("interstitial: " + events, SdkTestHost.waitFor(() -> events.contains("interstitial onADExposed"), 5_000));
        ShadowDialog.getLatestDialog().findViewById(admost.sdk.R.id.ad_call_to_action).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("interstitial: " + events, SdkTestHost.waitFor(() -> events.contains("interstitial onAdClose"), 2_000));

        IMultiAdObject reward = request(activity, SLOT, 4).ad;
        assertNotNull(reward);
        reward.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
            @Override
            public void onAdShow(Bundle bundle) {
                events.add("reward onAdShow");
            }

            @Override
            public void onAdClick(Bundle bundle) {
                events.add("reward onAdClick");
            }

            @Override
            public void onAdClose(Bundle bundle) {
                events.add("reward onAdClose");
            }

            @Override
            public void onVideoStart(Bundle bundle) {
                events.add("reward onVideoStart");
            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                events.add("reward onVideoComplete");
            }

            @Override
            public void onVideoError(Bundle bundle) {
                events.add("reward onVideoError");
            }

            @Override
            public void onReward(Bundle bundle) {
                events.add("reward onReward");
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {
                events.add("reward onSkippedVideo");
            }
        });
        assertTrue("reward: " + events, SdkTestHost.waitFor(() -> events.contains("reward onAdShow"), 5_000));
        // watched to the end of its video
        assertTrue("reward: " + events, SdkTestHost.waitFor(() -> events.contains("reward onReward"), 5_000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("reward: " + events, SdkTestHost.waitFor(() -> events.contains("reward onAdClose"), 2_000));

        IMultiAdObject splash = request(activity, SLOT, 6).ad;
        assertNotNull(splash);
        splash.showSplashView(container, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onAdClicked() {
                events.add("splash onAdClicked");
            }

            @Override
            public void onAdShow() {
                events.add("splash onAdShow");
            }

            @Override
            public void onAdSkip() {
                events.add("splash onAdSkip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("splash onAdTimeOver");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                events.add("splash onAdFailed " + errorMsg);
            }
        });
        assertTrue("splash: " + events, SdkTestHost.waitFor(() -> events.contains("splash onAdShow"), 5_000));
        ShadowDialog.getLatestDialog().findViewById(admost.sdk.R.id.ad_call_to_action).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("splash: " + events, SdkTestHost.waitFor(() -> events.contains("splash onAdSkip"), 2_000));
        assertEquals("[banner onADExposed, banner onAdClick, interstitial onADExposed, interstitial onAdClick, "
                + "interstitial onAdClose, reward onAdShow, reward onVideoComplete, reward onReward, reward onAdClose, "
                + "splash onAdShow, splash onAdClicked, splash onAdSkip]",
                events.toString());
    }

    /** A zone the AdMost network doesn't fill: the SDK's no-fill code ends the request in onAdFailed. */
    @Test
    public void noFillEndsInOnAdFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestHost.Loaded loaded = request(activity, "test_admost_only_nofill", 3);
        assertNull(loaded.ad);
        assertNotNull(loaded.error);
        assertTrue("the network was asked", !SdkTestHost.serverLog("admost.network.standin.example", "/fill").isEmpty());
    }

    private static IMultiAdObject.ADEventListener listener(List<String> events) {
        return new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                events.add("onADExposed");
            }

            @Override
            public void onAdClick() {
                events.add("onAdClick");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                events.add("onAdFailed " + errorMsg);
            }
        };
    }

    /** A request of one ad type from an activity (the AdMost adapter lays its views out in one). */
    private static SdkTestHost.Loaded request(Activity activity, String slot, int adType) throws Exception {
        SdkTestHost.init();
        SdkTestHost.Loaded loaded = new SdkTestHost.Loaded();
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(adType)
                .adCount(1)
                .setCtx(activity)
                .adLoadListener(loaded)
                .build());
        assertTrue("no answer for " + slot, SdkTestHost.waitFor(() -> loaded.ad != null || loaded.error != null, 20_000));
        return loaded;
    }

    private static List<StandInServer.Served> impressions() {
        return SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/admost/imp");
    }

    /** The monitor reports of AdMost native ads (ad type 3) with one event. */
    private static List<StandInServer.Served> monitor(String event) {
        List<StandInServer.Served> out = new CopyOnWriteArrayList<>();
        for (StandInServer.Served served : SdkTestHost.serverLog("report.example", "/")) {
            if (served.query != null && served.query.contains("opt_src=ADMOST") && served.query.contains("opt_sdk_adtype=3") && (served.query + "&").contains(event + "&")) {
                out.add(served);
            }
        }
        return out;
    }
}
