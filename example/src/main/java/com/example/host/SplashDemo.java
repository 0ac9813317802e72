package com.example.host;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Splash / app open (adType 6): the host asks for a splash ad and shows it in a full-screen
 * container over its content. The first one runs out (onAdTimeOver), then the host moves on and
 * takes the container away; the user skips the second one by tapping its skip button (onAdSkip).
 * The third comes from a slot whose ad turns the twist on: the user twists the phone, the device's
 * accelerometer reports it, and the ad opens (onAdClicked) before it runs out.
 */
public class SplashDemo implements ExampleDemo {

    static final String SPLASH_SLOT = "host_splash_slot";
    static final String TWIST_SLOT = "host_splash_twist";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 12_000;
    /** How long the user looks at the second splash before tapping skip. */
    private static final long SKIP_AFTER_MS = 1_500;
    /** The twist: one accelerometer sample every 50 ms for a second and a half. */
    private static final int TWIST_SAMPLES = 30;

    private IMultiAdObject ad;
    private FrameLayout container;
    /** Puts back what the system's part changed for the twist splash. */
    private Runnable systemRestores;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("splash")
                .add("load 1", LOAD_MS, finish -> load(SPLASH_SLOT, finish))
                .add("show 1", SHOW_MS, finish -> show(host, "splash 1", false, false, finish))
                .add("load 2", LOAD_MS, finish -> load(SPLASH_SLOT, finish))
                .add("show 2", SHOW_MS, finish -> show(host, "splash 2", true, false, finish))
                .add("load 3", LOAD_MS, finish -> load(TWIST_SLOT, finish))
                .add("show 3", SHOW_MS, finish -> show(host, "splash 3", false, true, finish))
                .start(() -> {
                    close();
                    done.run();
                });
    }

    private void load(String slot, Runnable finish) {
        ad = null;
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("splash: onADLoaded title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        ad = adObject;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("splash: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void show(ExampleHostActivity host, String name, boolean skip, boolean twist, Runnable finish) {
        if (ad == null) {
            log(name + ": nothing to show");
            finish.run();
            return;
        }
        container = new FrameLayout(host);
        host.addContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final FrameLayout shown = container;
        // the device's accelerometer, which a twist layer listens to
        SensorManager sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        final ShadowSensorManager sensors = Shadows.shadowOf(sensorManager);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (twist) {
            systemShowsTwist(host);
        }
        ad.showSplashView(shown, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onAdShow() {
                log(name + ": onAdShow");
                if (skip) {
                    // the user taps the skip button in the corner
                    shown.postDelayed(() -> {
                        TextView button = findSkipButton(shown);
                        log(name + ": user taps \"" + (button != null ? button.getText() : "no skip button") + "\"");
                        if (button != null) {
                            button.performClick();
                        }
                    }, SKIP_AFTER_MS);
                } else if (twist) {
                    // the ad asks the user to twist the phone, and the user does
                    shown.postDelayed(() -> {
                        log(name + ": user twists the phone" + (sensors.getListeners().isEmpty() ? " (nothing listens)" : ""));
                        twist(shown, sensors, accelerometer, 0);
                    }, SKIP_AFTER_MS);
                }
            }

            @Override
            public void onAdClicked() {
                log(name + ": onAdClicked");
                Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
                if (opened != null) {
                    log(name + ": the click opens " + (opened.getComponent() != null
                            ? opened.getComponent().getShortClassName() : opened.getAction() + " " + opened.getData()));
                }
            }

            @Override
            public void onAdSkip() {
                log(name + ": onAdSkip");
                close();
                finish.run();
            }

            @Override
            public void onAdTimeOver() {
                log(name + ": onAdTimeOver");
                close();
                finish.run();
            }

            @Override
            public void onAdFailed(String msg) {
                log(name + ": onAdFailed " + msg);
                close();
                finish.run();
            }
        });
    }

    /** The device's part: its accelerometer reports the phone turned to and fro, a sample every 50 ms. */
    private void twist(FrameLayout shown, ShadowSensorManager sensors, Sensor accelerometer, int sample) {
        if (sample >= TWIST_SAMPLES || container != shown) {
            return;
        }
        float x = sample == 0 ? 0 : sample % 4 < 2 ? 12 : -12;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), accelerometer);
        shown.postDelayed(() -> twist(shown, sensors, accelerometer, sample + 1), 50);
    }

    /**
     * The system's part under Robolectric while the twist splash is up: the host's window has the
     * focus the twist layer waits for, and frames come as the clock moves, as on a device
     * (Robolectric otherwise moves its clock on every frame, and the layer's endless icon
     * animation would never let it stop).
     */
    private void systemShowsTwist(ExampleHostActivity host) {
        final ShadowViewRootImpl window = Shadow.extract(host.getWindow().getDecorView().getViewRootImpl());
        final boolean hadFocus = host.hasWindowFocus();
        final boolean wasPaused = ShadowChoreographer.isPaused();
        window.callWindowFocusChanged(true);
        ShadowChoreographer.setPaused(true);
        systemRestores = () -> {
            ShadowChoreographer.setPaused(wasPaused);
            window.callWindowFocusChanged(hadFocus);
        };
    }

    /** The host's app screen comes back: the splash container goes. */
    private void close() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        if (systemRestores != null) {
            systemRestores.run();
            systemRestores = null;
        }
    }

    /** The splash's skip button: the text that ends in "Skip" (with the seconds left before it). */
    private static TextView findSkipButton(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("(\\d+ )?Skip")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findSkipButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void log(String line) {
        ExampleHostActivity.log(line);
    }
}
