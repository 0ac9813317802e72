package com.telrono.overseas.advlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core.SdkInitListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** AiClkAdManager.init through AdFactory and SdkInitializer to the init callbacks. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReachesSdkInitCompletedAndFetchesConfig() throws Exception {
        List<String> events = SdkTestHost.init();
        assertEquals("init", events.get(0));
        assertTrue(events.indexOf("onPreSdkInitCompleted") > 0);
        assertTrue(events.indexOf("onSdkInitCompleted") > events.indexOf("onPreSdkInitCompleted"));
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog("config.adplatform.example", "/v1/getFlags").isEmpty(), 10_000));
    }

    @Test
    public void mediaUserIdSetBeforeInitIsAppliedAfterIt() throws Exception {
        SdkTestHost.init();
        assertEquals(SdkTestHost.MEDIA_USER_ID, AdStateHolder.countryCode);
        AiClkAdManager.getInstance().setMediaUserId("later-user");
        assertEquals("later-user", AdStateHolder.countryCode);
        AiClkAdManager.getInstance().setMediaUserId(SdkTestHost.MEDIA_USER_ID);
    }

    /**
     * Tracking that starts while a stopped activity lies under the shown one counts the shown one
     * only, so leaving it is going to the background. No init here: the SDK registers on its own
     * Application, and this test's registration must be the only one on this one.
     */
    @Test
    public void lateTrackingCountsOnlyStartedActivities() throws Exception {
        Context sdkApp = AndroidUtils.getAppContext();
        ActivityController<Activity> under = Robolectric.buildActivity(Activity.class).setup();
        under.pause().stop();
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        ActivityTracker tracker = ActivityTracker.getInstance();
        try {
            tracker.registerCallbacks(RuntimeEnvironment.getApplication());
            assertTrue(SdkTestHost.waitFor(() -> tracker.isTracked(top.get()), 5_000));
            assertEquals(1, tracker.getActiveCount());
            top.pause().stop();
            assertFalse(tracker.isInForeground());
        } finally {
            top.destroy();
            under.destroy();
            AndroidUtils.setAppContext(sdkApp);
        }
    }

    @Test
    public void secondInitIsIgnored() throws Exception {
        SdkTestHost.init();
        AtomicBoolean called = new AtomicBoolean();
        AiClkAdManager.getInstance().init(new QMConfig.Builder()
                .sdkInitListener(new SdkInitListener() {
                    @Override
                    public void onSdkInitCompleted() {
                        called.set(true);
                    }

                    @Override
                    public void onPreSdkInitCompleted() {
                        called.set(true);
                    }
                })
                .build(RuntimeEnvironment.getApplication()));
        assertFalse(SdkTestHost.waitFor(called::get, 1_000));
        assertNotNull(AiClkAdManager.getInstance().createAdRequest());
    }
}
