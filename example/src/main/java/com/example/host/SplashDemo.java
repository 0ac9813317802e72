package com.example.host;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
 * sensors report it, and the ad opens (onAdClicked) before it runs out. The fourth turns on the
 * gyroscope twist, which follows the gyroscope and the magnetic field as well as the accelerometer.
 */
public class SplashDemo implements ExampleDemo {

    static final String SPLASH_SLOT = "host_splash_slot";
    static final String TWIST_SLOT = "host_splash_twist";
    static final String GYRO_TWIST_SLOT = "host_splash_twistgyro";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 12_000;
    /** How long the user looks at the second splash before tapping skip. */
    private static final long SKIP_AFTER_MS = 1_500;
    /**
     * The twist as a user makes one: the phone, held tilted towards the user, turns to and fro about
     * its long axis from the wrist, its centre a few centimetres from the turning axis. Its sensors
     * report every 20 ms for three seconds.
     */
    private static final double TWIST_DEGREES = 76;
    private static final double TWIST_PERIOD_S = 0.6;
    private static final double TILT_DEGREES = 20;
    private static final double WRIST_RADIUS_M = 0.04;
    /** The earth's field where the user stands (µT): north, and down into the ground. */
    private static final double FIELD_NORTH = 22;
    private static final double FIELD_DOWN = 42;
    public static final long TWIST_SAMPLE_MS = 20;
    private static final long TWIST_MS = 3_000;
    static final int[] TWIST_SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};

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
                .add("load 4", LOAD_MS, finish -> load(GYRO_TWIST_SLOT, finish))
                .add("show 4", SHOW_MS, finish -> show(host, "splash 4", false, true, finish))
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
        // the device's sensors, which a twist layer listens to
        final ShadowSensorManager sensors = addTwistSensors(host);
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
                        twist(shown, sensors, System.currentTimeMillis());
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

    /**
     * The device's part while the user twists the phone: its sensors report, and a frame is drawn.
     * The twist follows the real clock, by which the SDK times the gesture; Robolectric's clock
     * moves only when a run moves it.
     */
    private void twist(FrameLayout shown, ShadowSensorManager sensors, long startMs) {
        long elapsed = System.currentTimeMillis() - startMs;
        if (elapsed > TWIST_MS || container != shown) {
            return;
        }
        sendTwist(shown.getContext(), sensors, elapsed);
        drawFrame(shown.getRootView());
        shown.postDelayed(() -> twist(shown, sensors, startMs), TWIST_SAMPLE_MS);
    }

    /** The device's accelerometer, gyroscope and magnetic field sensor. */
    public static ShadowSensorManager addTwistSensors(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = Shadows.shadowOf(sensorManager);
        for (int type : TWIST_SENSORS) {
            if (sensorManager.getDefaultSensor(type) == null) {
                sensors.addSensor(ShadowSensor.newInstance(type));
            }
        }
        return sensors;
    }

    /**
     * What the sensors read elapsedMs into the twist by the real clock, sent to their listeners.
     * The phone's orientation is the tilt about its short axis, then the twist angle about its long
     * axis: the accelerometer reads gravity in the phone's frame plus the swing of its centre about
     * the wrist, the gyroscope the twist's speed, the magnetic field sensor the earth's field in the
     * phone's frame.
     */
    public static void sendTwist(Context context, ShadowSensorManager sensors, long elapsedMs) {
        double t = elapsedMs / 1000.0;
        double w = 2 * Math.PI / TWIST_PERIOD_S;
        double amplitude = Math.toRadians(TWIST_DEGREES);
        double angle = amplitude * Math.sin(w * t);
        double speed = amplitude * w * Math.cos(w * t);
        double acceleration = -amplitude * w * w * Math.sin(w * t);
        double tilt = Math.toRadians(TILT_DEGREES);
        double g = SensorManager.GRAVITY_EARTH;
        // the earth's field turned into the tilted phone's frame, then into the twisted one
        double along = FIELD_NORTH * Math.cos(tilt) - FIELD_DOWN * Math.sin(tilt);
        double across = -FIELD_NORTH * Math.sin(tilt) - FIELD_DOWN * Math.cos(tilt);
        float[][] values = {
                {(float) (-g * Math.cos(tilt) * Math.sin(angle) + acceleration * WRIST_RADIUS_M),
                        (float) (g * Math.sin(tilt)),
                        (float) (g * Math.cos(tilt) * Math.cos(angle) - speed * speed * WRIST_RADIUS_M)},
                {0, (float) speed, 0},
                {(float) (-across * Math.sin(angle)), (float) along, (float) (across * Math.cos(angle))},
        };
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        long timestamp = System.nanoTime();
        for (int i = 0; i < TWIST_SENSORS.length; i++) {
            Sensor sensor = sensorManager.getDefaultSensor(TWIST_SENSORS[i]);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values[i]).setTimestamp(timestamp).build(), sensor);
        }
    }

    /** The system's part: one frame of the window measured, laid out and drawn. */
    public static void drawFrame(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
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
