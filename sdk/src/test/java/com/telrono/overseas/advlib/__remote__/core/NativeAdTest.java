package com.telrono.overseas.advlib.__remote__.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a native ad bound into host views, exposed once, clicked into the click chain. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    static final class Events implements IMultiAdObject.ADEventListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdClick() {
            list.add("click");
        }

        @Override
        public void onADExposed() {
            list.add("exposed");
        }

        @Override
        public void onAdFailed(String msg) {
            list.add("failed " + msg);
        }
    }

    @Test
    public void boundAdIsExposedOnceAndItsClickOpensTheLandingPage() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // the bidding config fetched at init names only the slots the stand-in knows by then
        SdkTestHost.server().configureSlot("test_native_bind");
        IMultiAdObject ad = SdkTestHost.load("test_native_bind", 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container.addView(title, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(container);
        Events events = new Events();
        ad.bindEvent(container, Collections.<View>singletonList(title), events);
        assertTrue(events.list.toString(), SdkTestHost.waitFor(() -> events.list.contains("exposed"), 5_000));
        SdkTestHost.waitFor(() -> false, 600);
        assertEquals(Collections.singletonList("exposed"), events.list);

        title.performClick();
        assertTrue(events.list.toString(), SdkTestHost.waitFor(() -> events.list.contains("click"), 5_000));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        System.out.println("STARTED " + started + " " + started.getExtras());
    }
}
