package com.telrono.overseas.advlib.__remote__.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.model.ViewSpec;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView;
import com.telrono.overseas.advlib.__remote__.ui.refresh.RefreshMonitorView;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.aggregate.AggregateBannerBuilder;

/**
 * onShowBanner -> MultiAdObject.renderBindView -> ADBanner -> _imp_adbanner -> the json2view
 * template from the style CDN -> ADBannerListener; the refresh on AdRefreshHelper's timer.
 * "test_banner" is named for banners, so the stand-in's bidding config gives it a 5 s refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static final String SLOT = "test_banner";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private FrameLayout container;

    @After
    public void detach() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Test
    public void bannerRendersTemplateAndReportsExposureClickRefreshAndClose() throws Exception {
        show(SdkTestHost.load(SLOT, 1));
        // the template came from the style CDN of the stand-in, over http (the debug switch)
        assertTrue(SdkTestHost.waitFor(() -> JsonStyleCache.dataLoaded, 10_000));
        assertTrue(!SdkTestHost.serverLog("cdn.media-host.example", "/nsdk/res/media/overseas_json.json").isEmpty());
        ADBanner banner = banner();
        TextView title = firstText(banner, "Stand-in ad 1 for slot " + SLOT);
        assertNotNull("title drawn from the template", title);
        assertEquals("[onADExposed]", events.toString());

        ((View) title.getParent().getParent()).performClick();
        assertEquals("[onADExposed, onAdClick]", events.toString());

        int posts = SdkTestHost.serverLog("gateway.example", "/v4/json").size();
        idleSeconds(4);
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("onAdRefresh"), 10_000));
        assertEquals(posts + 1, SdkTestHost.serverLog("gateway.example", "/v4/json").size());
        assertTrue("a new banner in the container", banner() != banner);

        find(banner(), CloseView.class).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("dislike popup", popup);
        firstText(popup.getContentView(), "Not interested").performClick();
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("onAdClose"), 2_000));
        assertEquals(0, banner().getLayoutParams().height);
        assertEquals(1, count("onAdClose"));
    }

    /** The refresh counts only visible seconds, goes on after a detach, and reports a failed request. */
    @Test
    public void refreshCountsOnlyVisibleSecondsAndReportsAFailedRequest() throws Exception {
        show(SdkTestHost.load(SLOT, 1));
        int posts = SdkTestHost.serverLog("gateway.example", "/v4/json").size();
        container.setVisibility(View.GONE);
        idleSeconds(12);
        assertEquals("no refresh while hidden", posts, SdkTestHost.serverLog("gateway.example", "/v4/json").size());

        // scrolled out of its list and back: the banner is detached and attached again
        View monitor = container.getChildAt(0);
        container.removeView(monitor);
        container.addView(monitor);
        container.setVisibility(View.VISIBLE);
        String port = System.getProperty("http.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            closed.close();
            idleSeconds(4);
            assertTrue(events.toString(), SdkTestHost.waitFor(() -> count("onAdRefreshFailed") > 0, 10_000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("[onADExposed, onAdRefreshFailed UNKNOWN_ERROR: Connection refused]", events.toString());
        assertTrue("the banner stays", banner() != null);
    }

    /**
     * The aggregate banner draws each of its ads' bundles as a banner and tells the builder's event
     * listener of their exposure and click; it answers "appregatebanner" only.
     */
    @Test
    public void aggregateBannerDrawsEachAdOfItsPlacementOnly() throws Exception {
        IMultiAdObject first = SdkTestHost.load(SLOT, 1);
        IMultiAdObject second = SdkTestHost.load(SLOT, 1);
        AggregateBannerBuilder builder = new AggregateBannerBuilder()
                .setAds(Arrays.asList(first.convert2ICliBundle(), second.convert2ICliBundle()))
                .setEventListener(new IMultiAdObject.ADEventListener() {
                    public void onADExposed() { events.add("onADExposed"); }
                    public void onAdClick() { events.add("onAdClick"); }
                    public void onAdFailed(String e) { events.add("onAdFailed " + e); }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(null, builder.setPlacementId(SLOT).build(activity));

        container = new FrameLayout(activity);
        activity.setContentView(container);
        builder.setPlacementId(AggregateBannerBuilder.AGGREGATE_BANNER_TYPE).build(activity).bindView(new ViewSpec(container));
        assertTrue(SdkTestHost.waitFor(() -> JsonStyleCache.dataLoaded, 10_000));
        assertEquals(2, container.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(firstText(container.getChildAt(i), (i == 0 ? first : second).getTitle()));
        }
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> count("onADExposed") == 2, 5_000));
        ((View) firstText(container.getChildAt(1), second.getTitle()).getParent().getParent()).performClick();
        assertEquals("[onADExposed, onADExposed, onAdClick]", events.toString());
    }

    // ---- helpers ----

    private void show(IMultiAdObject ad) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.onShowBanner(container, new AdRequestParam.ADBannerListener() {
            public void onADExposed() { events.add("onADExposed"); }
            public void onAdClick() { events.add("onAdClick"); }
            public void onAdClose() { events.add("onAdClose"); }
            public void onAdFailed(String e) { events.add("onAdFailed " + e); }
            public void onAdRefresh(Bundle b) { events.add("onAdRefresh"); }
            public void onAdRefreshFailed(String e) { events.add("onAdRefreshFailed " + e); }
        });
        assertTrue(SdkTestHost.waitFor(() -> banner() != null, 5_000));
        assertTrue(container.getChildAt(0) instanceof RefreshMonitorView);
    }

    private ADBanner banner() {
        return container.getChildCount() == 0 ? null : find(container, ADBanner.class);
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.startsWith(event) ? 1 : 0;
        }
        return n;
    }

    /** Moves Robolectric's clock in one-second steps (the refresh timer's ticks). */
    private static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView firstText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
