package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.SdkTestHost.Events;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * A slot whose config names TopOn alone is filled by the
 * TopOn SDK's stand-in network, through TopOnAdapter, TopOnAdChecker and TopOnAdWrapper into the
 * MultiAdObject the host gets, and each format TopOn offers shows with the host's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnPlatformTest {

    private static final String SLOT = "test_topon_only";
    /** The slot's placement on TopOn, as the stand-in's config names it. */
    private static final String PLACEMENT = SLOT + "_topon";

    /** A native ad: loaded with TopOn's price, bound to the host's card, exposed once, clicked into its URL. */
    @Test
    public void nativeAdLoadsBindsIsExposedAndClicked() throws Exception {
        SdkTestHost.server().platformPrice(PLACEMENT, 3.0);
        IMultiAdObject ad = SdkTestHost.load(SLOT, 3);
        assertEquals(3, ad.getECPM());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout card = new LinearLayout(activity);
        Button button = new Button(activity);
        card.addView(button, new LinearLayout.LayoutParams(200, 80));
        activity.setContentView(card);
        int shows = monitorReports("dspShow");
        int clicks = monitorReports("dspClick");
        int impressions = SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/topon/imp").size();
        Events events = new Events();
        ad.bindEvent(card, Collections.<View>singletonList(button), events);
        assertTrue(events.list.toString(), events.has("exposed"));
        // TopOn's network got the impression
        assertTrue(SdkTestHost.waitFor(() -> SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/topon/imp").size() == impressions + 1, 5_000));

        button.performClick();
        assertEquals(Arrays.asList("exposed", "click"), events.list);
        Intent click = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("the ad's click URL opened", click);
        assertTrue(click.toString(), click.getDataString().contains(StandInServer.LANDING_HOST + "/page/topon-" + PLACEMENT));
        // the SDK's show and click reports name the network that won inside TopOn
        assertTrue(SdkTestHost.waitFor(() -> monitorReports("dspShow") == shows + 1 && monitorReports("dspClick") == clicks + 1, 5_000));
    }

    /** The SDK's reports of one event of the TopOn ads of SLOT, won by TopOn's exchange. */
    private static int monitorReports(String event) {
        int n = 0;
        for (StandInServer.Served served : SdkTestHost.serverLog("report.example", "/")) {
            Map<String, String> query = StandInServer.reportQuery(served.query);
            if (event.equals(query.get("op1")) && PLACEMENT.equals(query.get("opt_mediation_winner_slotid"))
                    && "TopOn Adx".equals(query.get("opt_mediation_winner_adsrc"))) {
                n++;
            }
        }
        return n;
    }

    /** Banner, interstitial, reward video and splash, each shown through TopOn with the host's callbacks. */
    @Test
    public void otherFormatsShowWithTheirCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        Events banner = new Events();
        FrameLayout bannerBox = new FrameLayout(activity);
        root.addView(bannerBox, new FrameLayout.LayoutParams(320, 50));
        SdkTestHost.load(SLOT, 1).onShowBanner(bannerBox, banner);
        assertTrue(banner.list.toString(), banner.has("exposed"));
        ((ViewGroup) bannerBox.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("exposed", "click"), banner.list);

        Events interstitial = new Events();
        SdkTestHost.load(SLOT, 2).showInteractionAd(activity, interstitial);
        assertTrue(interstitial.list.toString(), interstitial.has("exposed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        assertTrue(interstitial.list.toString(), interstitial.has("close"));
        assertEquals(Arrays.asList("exposed", "click", "close"), interstitial.list);

        Events reward = new Events();
        SdkTestHost.load(SLOT, 4).showRewardVideo(activity, reward);
        assertTrue(reward.list.toString(), reward.has("reward"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(reward.list.toString(), reward.has("close"));
        assertEquals(Arrays.asList("video start", "exposed", "video complete", "reward", "close"), reward.list);

        Events splash = new Events();
        FrameLayout splashBox = new FrameLayout(activity);
        root.addView(splashBox, new FrameLayout.LayoutParams(320, 480));
        SdkTestHost.load(SLOT, 6).showSplashView(splashBox, splash);
        assertTrue(splash.list.toString(), splash.has("exposed"));
        splashBox.getChildAt(0).performClick();
        // TopOn's dismissal reaches the host as a skip
        assertTrue(splash.list.toString(), splash.has("skip"));
        assertEquals(Arrays.asList("exposed", "click", "skip"), splash.list);
    }

    /** A placement TopOn's network doesn't fill: the request ends in onAdFailed with TopOn's message. */
    @Test
    public void noFillEndsInOnAdFailed() throws Exception {
        SdkTestHost.Loaded loaded = SdkTestHost.request("test_topon_only_nofill", 3, 1);
        assertNull(loaded.ad);
        assertTrue(loaded.error, loaded.error.contains("no fill"));
    }

    /** A TopOn interstitial its exchange filled is reported as mediation_sdk_dsp_fetch. */
    @Test
    public void exchangeFillIsReportedByTopOnReporter() throws Exception {
        SdkTestHost.server().platformPrice(PLACEMENT, 2.25);
        int before = SdkTestHost.fetchReports(PLACEMENT).size();
        SdkTestHost.load(SLOT, 2);
        assertTrue(SdkTestHost.waitFor(() -> SdkTestHost.fetchReports(PLACEMENT).size() > before, 10_000));
        Map<String, String> report = SdkTestHost.fetchReports(PLACEMENT).get(before);
        assertEquals("success", report.get("op1"));
        assertEquals("topon", report.get("opt_src"));
        assertEquals("2.25", report.get("opt_price"));
        assertTrue(report.toString(), report.get("opt_click_u").contains(StandInServer.LANDING_HOST));
        assertTrue(report.toString(), report.get("opt_imp").contains("/topon/imp"));
    }
}
