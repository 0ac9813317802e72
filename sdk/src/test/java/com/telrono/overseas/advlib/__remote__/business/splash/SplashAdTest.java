package com.telrono.overseas.advlib.__remote__.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.host.SplashDemo;
import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.BaseTwistLayout;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistLayout;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.common.ExposureMonitorView;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.StandInServer;

/**
 * showSplashView -> AdxAdRequest.showSplash -> SplashAdBuilder (the strategy the ad's
 * features choose) -> countdown, skip, click, swipe, exposure callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    static class Events implements IMultiAdObject.SplashEventListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdClicked() {
            list.add("onAdClicked");
        }

        @Override
        public void onAdShow() {
            list.add("onAdShow");
        }

        @Override
        public void onAdSkip() {
            list.add("onAdSkip");
        }

        @Override
        public void onAdTimeOver() {
            list.add("onAdTimeOver");
        }

        @Override
        public void onAdFailed(String msg) {
            list.add("onAdFailed " + msg);
        }
    }

    private static FrameLayout fullScreenContainer() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        // its window has the focus, as the system leaves an activity it has shown
        controller.windowFocusChanged(true);
        return container;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The host's path: one splash runs out, the next is skipped. */
    @Test
    public void splashRunsToTimeOverAndTheNextIsSkipped() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_splash", 6);
        FrameLayout container = fullScreenContainer();
        Events events = new Events();
        ad.showSplashView(container, events);
        assertTrue(events.list.toString(), SdkTestHost.waitFor(() -> events.list.contains("onAdShow"), 5000));
        CommonCountdownView countdown = find(container, CommonCountdownView.class);
        assertNotNull("countdown", countdown);
        assertNotNull("the ad drawn in its banner", find(container, ADBanner.class));
        // the ad's count_down_time is 5 s
        idle(3500);
        assertFalse(events.list.contains("onAdTimeOver"));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("2 "));
        idle(2000);
        assertEquals("[onAdShow, onAdTimeOver]", events.list.toString());
        assertEquals("Skip", countdown.getText().toString());
        // without feature 838819 the host takes the splash away itself
        assertTrue(container.getChildCount() > 0);
        container.removeAllViews();
        assertTrue("impression reported", SdkTestHost.waitFor(
                () -> !SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/imp").isEmpty(), 5000));

        IMultiAdObject next = SdkTestHost.load("test_splash", 6);
        Events skipped = new Events();
        next.showSplashView(container, skipped);
        assertTrue(SdkTestHost.waitFor(() -> skipped.list.contains("onAdShow"), 5000));
        idle(1000);
        find(container, CommonCountdownView.class).performClick();
        assertEquals("[onAdShow, onAdSkip]", skipped.list.toString());
        assertEquals("the skip recycles the splash", 0, container.getChildCount());
        idle(6000);
        assertEquals("no time-over after the skip", "[onAdShow, onAdSkip]", skipped.list.toString());
    }

    /** A tap on the ad and, where the ad's features turn it on, the swipe end in onAdClicked. */
    @Test
    public void tapAndSwipeEndInOnAdClicked() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_splash_swipe", 6);
        FrameLayout container = fullScreenContainer();
        Events events = new Events();
        ad.showSplashView(container, events);
        assertTrue(SdkTestHost.waitFor(() -> events.list.contains("onAdShow"), 5000));
        SplashSwipeLayout swipe = find(container, SplashSwipeLayout.class);
        assertNotNull("feature 565980 adds the swipe layer", swipe);
        assertNull("no twist without its features", find(container, BaseTwistLayout.class));

        View swipeArea = swipe.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = swipeArea.getWidth() / 2f;
        float y = swipeArea.getHeight() - 5;
        swipeArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            swipeArea.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        swipeArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y - 600, 0));
        assertEquals("[onAdShow, onAdClicked]", events.list.toString());
        Activity activity = (Activity) container.getContext();
        assertNotNull("the swipe opens the ad", shadowOf(activity).getNextStartedActivity());
        assertTrue("the swipe's click is reported", SdkTestHost.waitFor(() -> clickReported("splash", "test_splash_swipe"), 5000));
        // a tap on the ad itself
        find(container, ADBanner.class).performClick();
        assertEquals("[onAdShow, onAdClicked, onAdClicked]", events.list.toString());
    }

    /**
     * Where the ad's features turn the twist on (904827), turning the phone back and forth for a
     * while ends in onAdClicked, once; a single jolt does not.
     */
    @Test
    public void twistOfThePhoneEndsInOnAdClicked() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_splash_twist", 6);
        FrameLayout container = fullScreenContainer();
        // frames come as the clock moves, as on a device (by default Robolectric moves the clock on
        // each frame, and the layer's endless icon animation would then never let it stop)
        ShadowChoreographer.setPaused(true);
        Activity activity = (Activity) container.getContext();
        // the device's accelerometer
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        Events events = new Events();
        ad.showSplashView(container, events);
        assertTrue(SdkTestHost.waitFor(() -> events.list.contains("onAdShow"), 5000));
        BaseTwistLayout twist = find(container, BaseTwistLayout.class);
        assertNotNull("feature 904827 adds the twist layer", twist);
        assertTrue("it listens while on screen", SdkTestHost.waitFor(() -> sensors.hasListener(twist, accelerometer), 2000));

        // a jolt: one sample far off, then the phone is still again
        float[][] jolt = {{0, 0, 9.8f}, {0, 0, 9.8f}, {25, 0, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f}};
        for (float[] values : jolt) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).setTimestamp(System.nanoTime()).build(), accelerometer);
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("[onAdShow]", events.list.toString());
        // the wrist turns the phone to and fro for a second and a half
        for (int i = 0; i < 30; i++) {
            float x = i % 4 < 2 ? 12 : -12;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 9.8f}).setTimestamp(System.nanoTime()).build(), accelerometer);
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("[onAdShow, onAdClicked]", events.list.toString());
        assertFalse("the gesture ends with its click", sensors.hasListener(twist, accelerometer));
        assertNotNull("the twist opens the ad", shadowOf(activity).getNextStartedActivity());
        assertTrue("the twist is reported", SdkTestHost.waitFor(() -> clickReported("splash", "test_splash_twist"), 5000));
        container.removeAllViews();
    }

    /**
     * Where the ad turns the gyroscope twist on (904828), a twist as a user makes one, which the
     * accelerometer, the gyroscope and the magnetic field sensor report, ends in onAdClicked.
     */
    @Test
    public void gyroscopeTwistEndsInOnAdClicked() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_splash_twistgyro", 6);
        FrameLayout container = fullScreenContainer();
        ShadowChoreographer.setPaused(true);
        Context context = container.getContext();
        ShadowSensorManager sensors = SplashDemo.addTwistSensors(context);
        Events events = new Events();
        ad.showSplashView(container, events);
        assertTrue(SdkTestHost.waitFor(() -> events.list.contains("onAdShow"), 5000));
        TwistLayout twist = find(container, TwistLayout.class);
        assertNotNull("feature 904828 adds the gyroscope twist layer", twist);
        Sensor field = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        assertTrue("it listens to the magnetic field too", SdkTestHost.waitFor(() -> sensors.hasListener(twist, field), 2000));

        // the twist follows the real clock, by which the layer times it, and Robolectric's clock
        // is moved along with it
        long start = System.currentTimeMillis();
        for (long t = 0; t <= 3000 && !events.list.contains("onAdClicked"); ) {
            SplashDemo.sendTwist(context, sensors, t);
            SplashDemo.drawFrame(container.getRootView());
            Thread.sleep(SplashDemo.TWIST_SAMPLE_MS);
            long now = System.currentTimeMillis() - start;
            idle(now - t);
            t = now;
        }
        assertEquals("[onAdShow, onAdClicked]", events.list.toString());
        assertFalse("the gesture ends with its click", sensors.hasListener(twist, field));
        assertTrue("the twist is reported", SdkTestHost.waitFor(() -> clickReported("splash_twist2", "test_splash_twistgyro"), 5000));
        container.removeAllViews();
    }

    /** A gesture's click report of this type and slot went out, with the host's advertising id. */
    private static boolean clickReported(String type, String slot) {
        for (Map<String, String> report : SdkTestHost.reports(type)) {
            if ("click_event".equals(report.get("op1")) && slot.equals(report.get("adslot_id"))
                    && SdkTestHost.ADVERTISING_ID.equals(report.get("opt_aaid"))) {
                return true;
            }
        }
        return false;
    }

    /** A splash the SDK can't render (the host has no container for it) ends in onAdFailed alone. */
    @Test
    public void splashWithoutContainerEndsInOnAdFailed() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_splash", 6);
        Events events = new Events();
        ad.showSplashView(null, events);
        assertTrue(SdkTestHost.waitFor(() -> !events.list.isEmpty(), 5000));
        idle(6000);
        assertEquals("[onAdFailed 300001: Ad render view error]", events.list.toString());
    }

    /** The layers and the countdown the ad's features choose, and their callbacks. */
    @Test
    public void strategyFollowsTheAdsFeatures() {
        // no features: countdown only
        View plain = build("", 4, new Events());
        assertNull(find(plain, SplashSwipeLayout.class));
        assertNull(find(plain, BaseTwistLayout.class));
        // 904827: the twist layer; 904828: its gyroscope variant (built only: under Robolectric the
        // twist icon's endless animation would keep the looper busy once on screen)
        BaseTwistLayout twist = find(buildOnly("904827", new Events()), BaseTwistLayout.class);
        assertNotNull(twist);
        assertFalse(twist instanceof TwistLayout);
        assertTrue(find(buildOnly("904828", new Events()), BaseTwistLayout.class) instanceof TwistLayout);
        // 901611 hides the swipe even with 565980
        assertNull(find(build("565980,901611", 4, new Events()), SplashSwipeLayout.class));

        // 791661: a fixed "continue" button without a countdown and without any layer
        Events fixed = new Events();
        View fixedView = build("791661,565980,904828", 3, fixed);
        assertNull(find(fixedView, SplashSwipeLayout.class));
        assertNull(find(fixedView, BaseTwistLayout.class));
        CommonCountdownView button = find(fixedView, CommonCountdownView.class);
        assertEquals("Continue to App", button.getText().toString());
        assertEquals("shown only after the configured seconds", View.INVISIBLE, button.getVisibility());
        idle(3100);
        assertEquals(View.VISIBLE, button.getVisibility());
        idle(5000);
        assertTrue("no time-over without a countdown", fixed.list.isEmpty());
        button.performClick();
        assertEquals("[onAdSkip]", fixed.list.toString());

        // 567451 with 904827: the compact swipe closes the splash (skip) and clicks nothing
        Events compact = new Events();
        View compactView = buildOnly("567451,904827", compact);
        assertNotNull(find(compactView, SplashSwipeLayout.class));
        SplashSwipeLayout layout = find(compactView, SplashSwipeLayout.class);
        swipe(layout.getChildAt(0));
        assertEquals("[onAdSkip]", compact.list.toString());
    }

    /** Countdown rules: the request's countdown_time wins over the ad's, and 838819 recycles on time-over. */
    @Test
    public void countdownLengthAndTimeOverRecycling() {
        Bundle extras = new Bundle();
        extras.putInt("countdown_time", 2);
        Events events = new Events();
        List<String> recycled = new ArrayList<>();
        View view = build("", 6, extras, events, recycled);
        idle(2500);
        assertEquals("[onAdTimeOver]", events.list.toString());
        assertTrue("the host recycles without 838819", recycled.isEmpty());

        Events handled = new Events();
        List<String> recycledToo = new ArrayList<>();
        build("838819", 1, new Bundle(), handled, recycledToo);
        idle(1500);
        assertEquals("[onAdTimeOver]", handled.list.toString());
        assertEquals("[recycle]", recycledToo.toString());
        // a negative count falls back to 5 s
        Events fallback = new Events();
        build("", -1, new Bundle(), fallback, new ArrayList<>());
        idle(4500);
        assertTrue(fallback.list.isEmpty());
        idle(1000);
        assertEquals("[onAdTimeOver]", fallback.list.toString());
    }

    private static void swipe(View area) {
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 1000 - i * 80, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private static View buildOnly(String features, Events events) {
        AdsObject ads = new AdsObject();
        ads.feature_id = features;
        AdRequestParam param = new AdRequestParam.Builder().adslotID("test_splash").adType(6).extraBundle(new Bundle()).build();
        SplashAdBuilder builder = new SplashAdBuilder(new AdsSplashStrategy(ads), param, "test_splash", true);
        builder.setAdsObject(ads);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return builder.buildUnionSplashView(new View(activity), new ExposureMonitorView(activity), events);
    }

    private static View build(String features, int countdown, Events events) {
        return build(features, countdown, new Bundle(), events, new ArrayList<>());
    }

    /** A splash built for an ad with these features, shown in an activity. */
    private static View build(String features, int countdown, Bundle extras, Events events, final List<String> recycled) {
        AdsObject ads = new AdsObject();
        ads.feature_id = features;
        ads.count_down_time = countdown;
        ads.setStateListenerSet(new ArrayList<ICliUtils.BannerStateListener>());
        AdRequestParam param = new AdRequestParam.Builder().adslotID("test_splash").adType(6).extraBundle(extras).build();
        SplashAdBuilder builder = new SplashAdBuilder(new AdsSplashStrategy(ads), param, "test_splash", true);
        builder.setAdsObject(ads);
        builder.setRecycler(() -> recycled.add("recycle"));
        FrameLayout container = fullScreenContainer();
        View content = new View(container.getContext());
        View splash = builder.buildUnionSplashView(content, new ExposureMonitorView(container.getContext()), events);
        container.addView(splash);
        idle(10);
        return splash;
    }
}
