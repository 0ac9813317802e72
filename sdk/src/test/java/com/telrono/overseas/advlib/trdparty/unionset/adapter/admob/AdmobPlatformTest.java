package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob;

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
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * AdMob in unionset: a slot whose config names only "admob" is served by the AdMob SDK's stand-in
 * network (placement test_admob_only_admob); each format is shown through the SDK's own objects and
 * ends in the host's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobPlatformTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** A listener of the given type that records the name of each callback. */
    @SuppressWarnings("unchecked")
    private <T> T recording(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recording";
            }
            events.add(method.getName());
            return null;
        });
    }

    private boolean waitForEvent(String event) throws InterruptedException {
        return SdkTestHost.waitFor(() -> events.contains(event), 5_000);
    }

    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Asks test_admob_only for an ad of the type, from the test's activity (as hosts do). */
    private IMultiAdObject load(int adType) throws Exception {
        SdkTestHost.init();
        SdkTestHost.Loaded loaded = new SdkTestHost.Loaded();
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID("test_admob_only").adType(adType).setCtx(activity).adLoadListener(loaded).build());
        assertTrue(SdkTestHost.waitFor(() -> loaded.ad != null || loaded.error != null, 20_000));
        assertNotNull(loaded.error, loaded.ad);
        return loaded.ad;
    }

    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void nativeAdIsShownInANativeAdViewExposedOnceAndItsClickOpensTheAd() throws Exception {
        IMultiAdObject ad = load(3);
        assertEquals("ADMOB", ad.getAdSrc());

        LinearLayout card = new LinearLayout(activity);
        TextView title = new TextView(activity);
        Button button = new Button(activity);
        title.setId(View.generateViewId());
        button.setId(View.generateViewId());
        card.addView(title);
        card.addView(button);
        activity.setContentView(card);
        ViewGroup content = (ViewGroup) card.getParent();
        QMNativeAdViewBinder binder = new QMNativeAdViewBinder.Builder(card)
                .setTitleTextViewId(title.getId())
                .setCallToActionButtonId(button.getId())
                .build();
        ad.bindEvent(content, binder, Collections.<View>singletonList(button), Collections.<View>singletonList(card),
                recording(IMultiAdObject.ADEventListener.class));

        assertTrue(events.toString(), waitForEvent("onADExposed"));
        assertTrue("the card is laid out inside the SDK's NativeAdView", card.getParent() instanceof NativeAdView);
        assertEquals("admob ad 1 for test_admob_only_admob", title.getText().toString());
        card.requestLayout();
        SdkTestHost.waitFor(() -> false, 500);
        assertEquals("exposed once", Collections.singletonList("onADExposed"), events);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog("report.standin.example", "/admob/imp").isEmpty(), 5_000));

        button.performClick();
        assertEquals(Arrays.asList("onADExposed", "onAdClick"), events);
        Intent opened = started();
        assertNotNull("the click opened nothing", opened);
        assertEquals("http://landing.standin.example/page/admob-test_admob_only_admob-1", String.valueOf(opened.getData()));
    }

    @Test
    public void bannerInterstitialRewardAndAppOpenShowWithTheirCallbacks() throws Exception {
        // banner: the AdView in the host's container, exposed when shown, its creative clicked
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        IMultiAdObject banner = load(1);
        banner.onShowBanner(container, recording(AdRequestParam.ADBannerListener.class));
        assertTrue(events.toString(), waitForEvent("onADExposed"));
        clickText(container, "admob ad 1 for test_admob_only_admob");
        assertEquals(Arrays.asList("onADExposed", "onAdClick"), events);
        assertNotNull(started());

        // interstitial: full screen, clicked, closed
        events.clear();
        IMultiAdObject interstitial = load(2);
        interstitial.showInteractionAd(activity, recording(AdRequestParam.ADInteractionListener.class));
        assertTrue(events.toString(), waitForEvent("onADExposed"));
        Dialog screen = ShadowDialog.getLatestDialog();
        clickText(screen.getWindow().getDecorView(), "Open");
        clickText(screen.getWindow().getDecorView(), "Close");
        assertTrue(events.toString(), waitForEvent("onAdClose"));
        assertEquals(Arrays.asList("onADExposed", "onAdClick", "onAdClose"), events);

        // rewarded: shown, and the reward earned before it closes
        events.clear();
        IMultiAdObject reward = load(4);
        reward.showRewardVideo(activity, recording(AdRequestParam.ADRewardVideoListener.class));
        assertTrue(events.toString(), waitForEvent("onAdShow"));
        // watched to the end of its video
        assertTrue(events.toString(), waitForEvent("onReward"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertTrue(events.toString(), waitForEvent("onAdClose"));
        assertEquals(Arrays.asList("onAdShow", "onReward", "onAdClose"), events);

        // app open (splash): shown, clicked, its close is the skip
        events.clear();
        IMultiAdObject splash = load(6);
        splash.showSplashView(container, recording(IMultiAdObject.SplashEventListener.class));
        assertTrue(events.toString(), waitForEvent("onAdShow"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertTrue(events.toString(), waitForEvent("onAdSkip"));
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdSkip"), events);
        // the network refuses to show an app open ad twice, and the splash hears it
        events.clear();
        splash.showSplashView(container, recording(IMultiAdObject.SplashEventListener.class));
        assertTrue(events.toString(), waitForEvent("onAdFailed"));
    }

    @Test
    public void aPlacementTheNetworkDoesNotFillEndsInOnAdFailed() throws Exception {
        SdkTestHost.Loaded loaded = SdkTestHost.request("test_admob_only_nofill", 3, 1);
        assertNull(loaded.ad);
        assertNotNull(loaded.error);
        assertTrue(SdkTestHost.serverLog("admob.network.standin.example", "/fill").size() > 0);
    }
}
