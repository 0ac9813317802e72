package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import static com.telrono.overseas.advlib.SdkTestHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.front.InciteADActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * showRewardVideo -> AdxAdRequest -> _imp_inciteadactivity.showInciteVideo -> RewardVideoObserver
 * -> InciteADActivity -> InciteVideoLayout with its player and countdown -> InciteManager events -> the
 * host's ADRewardVideoListener. Robolectric's MediaPlayer "plays" a data source it has media info for;
 * the test does the system's part: starts the activity Intent and creates the video surface.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String SLOT = "test_reward";

    /** The host's listener: every callback, in order. */
    static class Callbacks implements AdRequestParam.ADRewardVideoListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        volatile Bundle error;

        @Override
        public void onAdShow(Bundle b) {
            list.add("onAdShow");
        }

        @Override
        public void onAdClick(Bundle b) {
            list.add("onAdClick");
        }

        @Override
        public void onAdClose(Bundle b) {
            list.add("onAdClose");
        }

        @Override
        public void onVideoStart(Bundle b) {
            list.add("onVideoStart");
        }

        @Override
        public void onVideoComplete(Bundle b) {
            list.add("onVideoComplete");
        }

        @Override
        public void onVideoError(Bundle b) {
            error = b;
            list.add("onVideoError");
        }

        @Override
        public void onReward(Bundle b) {
            list.add("onReward");
        }

        @Override
        public void onSkippedVideo(Bundle b) {
            list.add("onSkippedVideo");
        }
    }

    private final Callbacks callbacks = new Callbacks();

    /** Loads a reward ad (with the host's extra bundle) and shows it; returns the Intent the SDK started. */
    private Intent show(Bundle extras) throws Exception {
        SdkTestHost.init();
        SdkTestHost.Loaded loaded = new SdkTestHost.Loaded();
        com.telrono.overseas.advlib.api.AiClkAdManager.getInstance().createAdRequest().invokeADV(
                new AdRequestParam.Builder().adslotID(SLOT).adType(4).adCount(1).extraBundle(extras)
                        .adLoadListener(loaded).build());
        assertTrue(SdkTestHost.waitFor(() -> loaded.ad != null || loaded.error != null, 20_000));
        IMultiAdObject ad = loaded.ad;
        assertNotNull("failed: " + loaded.error, ad);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideo(host, callbacks);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The system's part: starts the activity and creates the video surface. */
    private static ActivityController<InciteADActivity> open(Intent intent) {
        ActivityController<InciteADActivity> controller = Robolectric.buildActivity(InciteADActivity.class, intent).setup();
        for (SurfaceView surface : find(controller.get().getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        return controller;
    }

    private static View findText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private static void playFor(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static void pressBack(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void videoPlaysToItsRewardAndTheCloseEndsInOnAdClose() throws Exception {
        playFor(3000);
        Intent intent = show(null);
        assertEquals("incite_video_page", intent.getStringExtra("award_type"));
        assertTrue(intent.getStringExtra("ad_json").contains(SLOT + "\\/1.mp4"));
        assertTrue(intent.getIntExtra("request_id", 0) != 0);

        ActivityController<InciteADActivity> page = open(intent);
        assertTrue(callbacks.list.toString(), SdkTestHost.waitFor(() -> callbacks.list.contains("onVideoComplete"), 20_000));
        assertEquals("[onAdShow, onVideoStart, onReward, onVideoComplete]", callbacks.list.toString());
        assertFalse(SdkTestHost.serverLog("report.standin.example", "/imp").isEmpty());

        // once rewarded, closing asks nothing: the page finishes, and its end is onAdClose
        pressBack(page.get());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals("onAdClose", callbacks.list.get(callbacks.list.size() - 1));
        assertEquals(1, callbacks.list.stream().filter("onReward"::equals).count());
    }

    @Test
    public void closingEarlyAsksFirstThenGivesUpWithoutReward() throws Exception {
        playFor(60_000);
        ActivityController<InciteADActivity> page = open(show(null));
        assertTrue(SdkTestHost.waitFor(() -> callbacks.list.contains("onVideoStart"), 20_000));
        VideoCountDownView countdown = find(page.get().getWindow().getDecorView(), VideoCountDownView.class).get(0);
        int startCount = countdown.getCountTime();
        assertTrue(SdkTestHost.waitFor(() -> countdown.getCountTime() < startCount, 5_000));

        // back during the countdown: the exit dialog, and the video pauses
        pressBack(page.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InciteVideoDesDialog && dialog.isShowing());
        assertFalse(page.get().isFinishing());
        MediaPlayerViewProbe probe = new MediaPlayerViewProbe(page.get());
        assertFalse(probe.playing());

        // "keep watching" goes back to the video
        findText(dialog.getWindow().getDecorView(), "Keep watching").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SdkTestHost.waitFor(probe::playing, 5_000));

        // asked again, "give up reward": a skip, the page closes, no reward
        pressBack(page.get());
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "Give up reward").performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals("[onAdShow, onVideoStart, onSkippedVideo, onAdClose]", callbacks.list.toString());
    }

    @Test
    public void rewardComesWhenTheHostsRewardTimeRunsOutBeforeTheVideoEnds() throws Exception {
        playFor(60_000);
        Bundle extras = new Bundle();
        extras.putInt(RewardVideoObserver.REWARD_TIME_KEY, 2);
        Intent intent = show(extras);
        assertEquals(2, intent.getIntExtra(RewardVideoObserver.COUNTDOWN_KEY, 0));
        ActivityController<InciteADActivity> page = open(intent);
        assertTrue(callbacks.list.toString(), SdkTestHost.waitFor(() -> callbacks.list.contains("onReward"), 10_000));
        assertTrue(new MediaPlayerViewProbe(page.get()).playing());
        assertFalse(callbacks.list.contains("onVideoComplete"));
        pressBack(page.get());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals("[onAdShow, onVideoStart, onReward, onAdClose]", callbacks.list.toString());
    }

    @Test
    public void videoThatCannotPlayEndsInOnVideoError() throws Exception {
        // no media info for the video: Robolectric's player refuses the data source
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        ActivityController<InciteADActivity> page = open(show(null));
        assertTrue(callbacks.list.toString(), SdkTestHost.waitFor(() -> callbacks.list.contains("onVideoError"), 10_000));
        assertEquals("video_play_fail", callbacks.error.getString("error_msg"));
        SdkTestHost.waitFor(() -> false, 2_000);
        assertFalse(callbacks.list.toString(), callbacks.list.contains("onReward") || callbacks.list.contains("onVideoStart"));
        page.pause().stop().destroy();
        assertEquals("onAdClose", callbacks.list.get(callbacks.list.size() - 1));
    }

    @Test
    public void landingPageVariantRewardsAfterItsCountdown() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean(com.telrono.overseas.advlib.__remote__.core.coreutils.AdExtraParams.convertLandpageKey, true);
        Intent intent = show(extras);
        assertEquals(112, intent.getIntExtra("activity_type", 0));
        assertEquals(SLOT, intent.getStringExtra("adslotid"));
        ActivityController<InciteADActivity> page = open(intent);
        assertTrue(callbacks.list.toString(), SdkTestHost.waitFor(() -> callbacks.list.contains("onReward"), 25_000));
        page.get().finish();
        page.pause().stop().destroy();
        assertEquals("onAdClose", callbacks.list.get(callbacks.list.size() - 1));
    }

    /** Whether the page's video player is playing. */
    private static final class MediaPlayerViewProbe {
        private final com.telrono.overseas.advlib.__remote__.framework.videoplayer.MediaPlayerView view;

        MediaPlayerViewProbe(Activity page) {
            view = find(page.getWindow().getDecorView(),
                    com.telrono.overseas.advlib.__remote__.framework.videoplayer.MediaPlayerView.class).get(0);
        }

        boolean playing() {
            return view.isPlaying();
        }
    }
}
