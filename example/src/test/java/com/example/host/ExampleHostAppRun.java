package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Runs the example host app under Robolectric against the stand-in server and prints what happened:
 * the host's callbacks, then every request the stand-in served.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostAppRun {

    private static final long TIMEOUT_MS = 300_000;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        // The SDK's own debug switch (adb shell setprop log.tag.cpc_sdk_tag DEBUG on a device) turns its
        // URLs to http; the JVM's http proxy then takes them to the stand-in.
        ShadowLog.setLoggable("cpc_sdk_tag", Log.DEBUG);
        if (Boolean.getBoolean("example.sdkLog")) {
            ShadowLog.stream = System.out;
        }
        server.useAsHttpProxy();
        for (String slot : ExampleHostActivity.SLOTS) {
            server.configureSlot(slot);
        }
        // the slots whose config names the other ad platforms
        server.configureSlot(PlatformsDemo.PLATFORMS_SLOT, PlatformsDemo.PLATFORMS_DSPS);
        server.configureSlot(PlatformsDemo.NOFILL_SLOT, PlatformsDemo.NOFILL_DSPS);
        for (String[] slot : PlatformsDemo.PLATFORM_SLOTS) {
            server.configureSlot(slot[0], slot[1]);
        }
        try {
            ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // Robolectric's clock stands still unless moved: move it along with the real one, so that
            // the SDK's delayed tasks and timeouts run.
            while (!activity.isDone() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.out.println("== example host app: callbacks");
            for (String line : ExampleHostActivity.EVENTS) {
                System.out.println("  " + line);
            }
            System.out.println("== stand-in server: requests served");
            System.out.println(server.logText());
            server.stop();
        }
    }
}
