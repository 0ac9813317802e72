package com.telrono.overseas.advlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core.SdkInitListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
