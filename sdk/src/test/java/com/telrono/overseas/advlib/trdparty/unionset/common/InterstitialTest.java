package com.telrono.overseas.advlib.trdparty.unionset.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.NextRevenueConfig;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.counter.DailyAdCounter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * showInteractionAd -> ShowInteractionRunnable -> the ADX convertor's full-screen dialog; and
 * the automatic interstitial a feed ad's exposure starts (InteractionAdAutoManager).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** The interstitial's callbacks, in order. */
    static final class Events implements AdRequestParam.ADInteractionListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onADExposed() {
            list.add("exposed");
        }

        @Override
        public void onAdClick() {
            list.add("click");
        }

        @Override
        public void onAdClose(Bundle bundle) {
            list.add(bundle != null ? "close" : "close without bundle");
        }

        @Override
        public void onAdFailed(String errorMsg) {
            list.add("failed " + errorMsg);
        }
    }

    @After
    public void forgetTriggeringFeedAd() throws Exception {
        // the manager keeps the feed ad that triggered until its interstitial is exposed
        for (String name : new String[]{"config", "adEntity"}) {
            Field field = InteractionAdAutoManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(InteractionAdAutoManager.getInstance(), null);
        }
    }

    @Test
    public void interstitialShowsTheAdIsClickedIntoTheLandingPageAndCloses() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_interstitial", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        ad.showInteractionAd(activity, events);
        assertTrue(SdkTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5_000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SdkTestHost.waitFor(() -> false, 500);
        assertEquals(Collections.singletonList("exposed"), events.list);

        View content = dialog.getWindow().getDecorView();
        ADBanner banner = find(content, ADBanner.class);
        assertNotNull("the ad in the dialog", banner);
        assertTrue(texts(banner), texts(banner).contains("Stand-in ad 1 for slot test_interstitial"));

        // the template's card is the ad: the click reaches the host and opens the landing page
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(events.list.toString(), SdkTestHost.waitFor(() -> events.list.contains("click"), 5_000));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertNotNull("landing page", landing);
        assertTrue(landing.toString(), landing.getComponent().getClassName().endsWith("ADBrowser"));

        // the dialog's close button
        TextView close = closeButton(content);
        assertNotNull(close);
        close.performClick();
        SdkTestHost.waitFor(() -> false, 300);
        assertFalse(dialog.isShowing());
        assertEquals(java.util.Arrays.asList("exposed", "click", "close"), events.list);
    }

    /**
     * The stand-in's config for a slot ending in "_auto": the interstitial of the slot without it,
     * probability 1, daily limit 2, one second after the feed ad.
     */
    @Test
    public void feedExposureBringsTheAutomaticInterstitialAfterItsDelayUntilTheDailyLimit() throws Exception {
        SdkTestHost.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = interstitialRequests();

        Dialog first = exposeFeedAd(activity);
        assertNotNull("first automatic interstitial", first);
        // the one shown, and the next one preloaded into InteractionAdCacheManager
        assertTrue(SdkTestHost.waitFor(() -> interstitialRequests() == before + 2, 3_000));
        first.dismiss();

        Dialog second = exposeFeedAd(activity);
        assertNotNull("second automatic interstitial (the preloaded one)", second);
        assertNotSame(first, second);
        assertEquals("limit reached: nothing preloaded", before + 2, interstitialRequests());
        second.dismiss();

        assertEquals("daily limit 2 reached", second, exposeFeedAd(activity));
    }

    /**
     * Loads a feed ad of the "_auto" slot and shows it; checks that nothing comes up within the
     * config's delay, and returns the latest dialog once a new one came up (or after 3 s more).
     */
    private static Dialog exposeFeedAd(Activity activity) throws Exception {
        IMultiAdObject feed = SdkTestHost.load("test_interstitial_auto", 3);
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(feed.getTitle());
        container.addView(title, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(container);
        final List<String> feedEvents = new CopyOnWriteArrayList<>();
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        feed.bindEvent(container, Collections.<View>singletonList(title), new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                feedEvents.add("exposed");
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdFailed(String msg) {
            }
        });
        assertTrue(SdkTestHost.waitFor(() -> feedEvents.contains("exposed"), 5_000));
        // the delay of the config: nothing before it
        SdkTestHost.waitFor(() -> false, 600);
        assertTrue(ShadowDialog.getLatestDialog() == shownBefore);
        SdkTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != shownBefore, 3_000);
        SdkTestHost.waitFor(() -> false, 500);
        return ShadowDialog.getLatestDialog();
    }

    private static int interstitialRequests() {
        int n = 0;
        for (StandInServer.Served served : SdkTestHost.serverLog("gateway.example", "/v4/json")) {
            if (served.summary.contains("for slot test_interstitial, type 2")) {
                n++;
            }
        }
        return n;
    }

    /** The trigger rules of the remote config (NextRevenueConfig), on a feed ad of a DSP slot. */
    @Test
    public void triggerFollowsSwitchProbabilitySlotAndDailyLimit() throws Exception {
        SdkTestHost.server(); // the SDK's debug switch is read once: set it up before any SDK class
        InteractionAdAutoManager manager = InteractionAdAutoManager.getInstance();
        // probability 0 never triggers, 1 always
        for (int i = 0; i < 300; i++) {
            assertFalse(manager.shouldTrigger(feedAd("dsp_p0", config(1, 0.0, 0, "next"))));
        }
        assertTrue(manager.shouldTrigger(feedAd("dsp_p1", config(1, 1.0, 0, "next"))));
        // while one feed ad's workflow is pending, another doesn't trigger
        assertFalse(manager.shouldTrigger(feedAd("dsp_p1b", config(1, 1.0, 0, "next"))));
        forget();

        // switched off, or no interstitial slot ("0" or empty)
        assertFalse(manager.shouldTrigger(feedAd("dsp_off", config(0, 1.0, 0, "next"))));
        assertFalse(manager.shouldTrigger(feedAd("dsp_slot0", config(1, 1.0, 0, "0"))));
        assertFalse(manager.shouldTrigger(feedAd("dsp_slot_empty", config(1, 1.0, 0, ""))));

        // daily limit 1 per DSP slot: after one show, no more; a limit of 0 means none
        assertTrue(manager.shouldTrigger(feedAd("dsp_limit1", config(1, 1.0, 1, "next"))));
        DailyAdCounter.getInstance().recordShow();
        forget();
        assertFalse(manager.shouldTrigger(feedAd("dsp_limit1", config(1, 1.0, 1, "next"))));
        assertTrue(manager.shouldTrigger(feedAd("dsp_other", config(1, 1.0, 1, "next"))));
        forget();
        DailyAdCounter.getInstance().setMaxShowCount("dsp_nolimit", "adx", 0);
        DailyAdCounter.getInstance().recordShow();
        assertTrue(manager.shouldTrigger(feedAd("dsp_nolimit", config(1, 1.0, 0, "next"))));
    }

    /** A workflow whose interstitial fails to load (a slot the bidding config doesn't name) ends: the next feed ad triggers. */
    @Test
    public void workflowWhoseLoadFailsLetsTheNextFeedAdTrigger() throws Exception {
        SdkTestHost.init();
        InteractionAdAutoManager manager = InteractionAdAutoManager.getInstance();
        assertTrue(manager.shouldTrigger(feedAd("dsp_fails", config(1, 1.0, 0, "test_interstitial_unknown"))));
        manager.startWorkflow();
        assertTrue("refused after the failed load", SdkTestHost.waitFor(
                () -> manager.shouldTrigger(feedAd("dsp_next", config(1, 1.0, 0, "next"))), 10_000));
    }

    private void forget() {
        try {
            forgetTriggeringFeedAd();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static NextRevenueConfig config(int on, double probability, int dailyLimit, String slot) {
        NextRevenueConfig config = new NextRevenueConfig();
        config.isOn = on;
        config.nextRevenueProbability = probability;
        config.nextRevenueDailyLimit = dailyLimit;
        config.nextRevenueVpnOn = 1;
        config.nextRevenueSlotId = slot;
        return config;
    }

    private static AdSlotRequest feedAd(String dspSlot, NextRevenueConfig config) {
        SlotIDItemConfigEntity item = SlotIDItemConfigEntity.generateDefaultEntity(dspSlot);
        item.nativeNextRevenue = config;
        AdSlotRequest ad = new AdSlotRequest(item, new Object());
        ad.setRequestId("req-" + dspSlot);
        return ad;
    }

    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static TextView closeButton(View v) {
        if (v instanceof TextView && v.hasOnClickListeners() && "\u00d7".contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = closeButton(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
