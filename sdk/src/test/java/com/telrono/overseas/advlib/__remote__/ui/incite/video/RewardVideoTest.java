package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.front.InciteADActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    static class Events implements AdRequestParam.ADRewardVideoListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        public void onAdShow(Bundle b) { list.add("onAdShow"); }
        public void onAdClick(Bundle b) { list.add("onAdClick"); }
        public void onAdClose(Bundle b) { list.add("onAdClose"); }
        public void onVideoStart(Bundle b) { list.add("onVideoStart"); }
        public void onVideoComplete(Bundle b) { list.add("onVideoComplete"); }
        public void onVideoError(Bundle b) { list.add("onVideoError " + b); }
        public void onReward(Bundle b) { list.add("onReward"); }
        public void onSkippedVideo(Bundle b) { list.add("onSkippedVideo"); }
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        IMultiAdObject ad = SdkTestHost.load("test_reward", 4);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        ad.showRewardVideo(host, events);
        SdkTestHost.waitFor(() -> false, 500);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        System.out.println("INTENT " + intent + " " + intent.getExtras());
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<InciteADActivity> c = Robolectric.buildActivity(InciteADActivity.class, intent).setup();
        android.view.View root = c.get().getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(root);
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof android.view.SurfaceView) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
                System.out.println("SURFACE " + v + " " + h.getCallbacks());
                for (android.view.SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
            }
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        SdkTestHost.waitFor(() -> false, 20000);
        System.out.println("EVENTS " + events.list);
    }
}
