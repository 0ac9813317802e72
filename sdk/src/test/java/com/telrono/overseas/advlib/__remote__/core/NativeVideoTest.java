package com.telrono.overseas.advlib.__remote__.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.MediaPlayerView;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheManager;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The video material: getMediaiView -> MultiAdObject -> AdxAdRequest -> NewPlayerDeck
 * (framework/videoplayer) playing the material's url through the SDK's local video cache on
 * 127.0.0.1 (VideoCacheManager, turned on by the slot's experiment 127001), its PlaybackTracker
 * states -> the host's MediaStateListener. Robolectric's MediaPlayer decodes nothing: the test does
 * the system's part, creating the video surface and "decoding" a data source it can read over HTTP
 * (a stream of 200 and some bytes) as a video of VIDEO_MS; one it cannot read fails to open.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {

    private static final String SLOT = "test_native_video";
    private static final String MISSING_SLOT = "test_native_video_missing";
    private static final int VIDEO_MS = 3000;

    /** The host's media state listener: every callback, in order. */
    static final class States implements IMultiAdObject.MediaStateListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        volatile Bundle error;

        @Override
        public void onVideoReady() {
            list.add("ready");
        }

        @Override
        public void onVideoStart() {
            list.add("start");
        }

        @Override
        public void onVideoPause() {
            list.add("pause");
        }

        @Override
        public void onVideoResume() {
            list.add("resume");
        }

        @Override
        public void onVideoCompleted() {
            list.add("completed");
        }

        @Override
        public void onVideoStop() {
            list.add("stop");
        }

        @Override
        public void onVideoError(Bundle bundle) {
            error = bundle;
            list.add("error");
        }
    }

    private final List<String> sources = new CopyOnWriteArrayList<>();

    /** Loads a video ad, puts its media view in the host's card on screen, and creates the surface. */
    private ActivityController<Activity> show(String slot, States states) throws Exception {
        IMultiAdObject ad = SdkTestHost.load(slot, 3);
        // a landscape video: its material type
        assertEquals(4, ad.getMaterialType());
        ad.setOnMediaStateListener(states);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        View video = ad.getMediaiView(activity, null);
        assertNotNull("no media view for a video ad", video);
        FrameLayout card = new FrameLayout(activity);
        card.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
        activity.setContentView(card);
        SdkTestHost.systemShowsVideo(controller, video);
        return controller;
    }

    @Test
    public void videoViewPlaysOnScreenAndReportsItsStatesThroughTheListener() throws Exception {
        SdkTestHost.systemDecodes(SdkTestHost.videoUrl(SLOT), VIDEO_MS, sources);
        States states = new States();
        ActivityController<Activity> page = show(SLOT, states);
        // on Wi-Fi, on screen, the deck starts by itself
        assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("start"), 10_000));
        MediaPlayerView player = SdkTestHost.find(page.get().getWindow().getDecorView(), MediaPlayerView.class).get(0);
        assertTrue(player.isPlaying());

        // the screen goes off: paused; the user is back in the app: it plays on
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("pause"), 5_000));
        assertFalse(player.isPlaying());
        page.windowFocusChanged(true);
        assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("completed"), 20_000));
        // the tracker ends a video with a stop, then its completion
        assertEquals("[start, pause, resume, stop, completed]", states.list.toString());
        assertNull(states.error);
        page.pause().stop().destroy();
    }

    @Test
    public void videoIsFetchedOnceThenPlayedFromTheLocalCache() throws Exception {
        String url = SdkTestHost.videoUrl(SLOT);
        String path = "/video/" + SLOT + "/";
        SdkTestHost.systemDecodes(url, VIDEO_MS, sources);
        for (int play = 1; play <= 2; play++) {
            States states = new States();
            ActivityController<Activity> page = show(SLOT, states);
            assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("completed"), 20_000));
            page.pause().stop().destroy();
            // the player reads the SDK's proxy on 127.0.0.1, never the CDN itself
            for (String source : sources) {
                assertTrue(source, source.startsWith("http://127.0.0.1:"));
            }
            assertTrue(VideoCacheManager.getInstance().isCached(url));
            // downloaded once (by the preload after the load, or the proxy on a miss), then from the cache
            assertEquals(1, SdkTestHost.serverLog(StandInServer.CDN_HOST, path).size());
        }
        assertEquals(2, sources.size());
    }

    @Test
    public void videoTheNetworkDoesNotServeEndsInOnVideoError() throws Exception {
        String url = SdkTestHost.videoUrl(MISSING_SLOT);
        SdkTestHost.systemDecodes(url, VIDEO_MS, sources);
        States states = new States();
        ActivityController<Activity> page = show(MISSING_SLOT, states);
        assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("error"), 10_000));
        assertEquals("video_play_fail", states.error.getString("error_msg"));
        SdkTestHost.waitFor(() -> false, 1_500);
        assertEquals("[error]", states.list.toString());
        assertTrue(!SdkTestHost.serverLog(StandInServer.CDN_HOST, "/video/" + MISSING_SLOT + "/").isEmpty());
        assertFalse(VideoCacheManager.getInstance().isCached(url));
        page.pause().stop().destroy();
    }
}
