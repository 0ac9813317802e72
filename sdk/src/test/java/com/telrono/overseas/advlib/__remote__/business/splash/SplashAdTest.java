package com.telrono.overseas.advlib.__remote__.business.splash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 5: showSplashView -> AdxAdRequest.showSplash -> SplashAdBuilder -> countdown, skip, click, show. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    static class Events implements IMultiAdObject.SplashEventListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        public void onAdClicked() { list.add("onAdClicked"); }
        public void onAdShow() { list.add("onAdShow"); }
        public void onAdSkip() { list.add("onAdSkip"); }
        public void onAdTimeOver() { list.add("onAdTimeOver"); }
        public void onAdFailed(String msg) { list.add("onAdFailed " + msg); }
    }

    @Test
    public void splashRunsToTimeOver() throws Exception {
        ShadowLog.stream = System.out;
        IMultiAdObject ad = SdkTestHost.load("test_splash", 6);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Events events = new Events();
        ad.showSplashView(container, events);
        SdkTestHost.waitFor(() -> events.list.contains("onAdTimeOver") || events.list.toString().contains("Failed"), 9000);
        System.out.println("EVENTS " + events.list + " children=" + container.getChildCount());
        dump(container, "");
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
