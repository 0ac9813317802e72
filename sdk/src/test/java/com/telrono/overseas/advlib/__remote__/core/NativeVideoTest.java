package com.telrono.overseas.advlib.__remote__.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.MediaPlayerView;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheManager;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * Job 3, the video material: getMediaiView -> MultiAdObject -> AdxAdRequest -> NewPlayerDeck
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

    private static String videoUrl(String slot) {
        return "http://" + StandInServer.CDN_HOST + "/video/" + slot + "/1.mp4";
    }

    /**
     * The system's decoder: the player's data source (the original url or the SDK's proxy address
     * for it) plays for VIDEO_MS when it reads as a stream; otherwise it can't be opened.
     */
    private void systemDecodes(String url) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String proxied = VideoCacheManager.getInstance().getProxyUrl(url);
            for (String source : new String[]{proxied, url}) {
                if (ds.equals(DataSource.toDataSource(source))) {
                    sources.add(source);
                    return readable(source) ? new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0) : null;
                }
            }
            return null;
        });
    }

    private static boolean readable(String source) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = c.getInputStream()) {
                return in.read(new byte[4096]) > 0;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** The system's part: the device is on Wi-Fi, where the SDK starts a video on screen by itself. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Loads a video ad, puts its media view in the host's card on screen, and creates the surface. */
    private ActivityController<Activity> show(String slot, States states) throws Exception {
        onWifi();
        IMultiAdObject ad = SdkTestHost.load(slot, 3);
        ad.setOnMediaStateListener(states);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        View video = ad.getMediaiView(activity, null);
        assertNotNull("no media view for a video ad", video);
        FrameLayout card = new FrameLayout(activity);
        card.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
        activity.setContentView(card);
        controller.windowFocusChanged(true);
        for (SurfaceView surface : find(video, SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        return controller;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    @Test
    public void videoViewPlaysOnScreenAndReportsItsStatesThroughTheListener() throws Exception {
        systemDecodes(videoUrl(SLOT));
        States states = new States();
        ActivityController<Activity> page = show(SLOT, states);
        // on Wi-Fi, on screen, the deck starts by itself
        assertTrue(states.list.toString(), SdkTestHost.waitFor(() -> states.list.contains("start"), 10_000));
        MediaPlayerView player = find(page.get().getWindow().getDecorView(), MediaPlayerView.class).get(0);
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
        String url = videoUrl(SLOT);
        String path = "/video/" + SLOT + "/";
        systemDecodes(url);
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
        String url = videoUrl(MISSING_SLOT);
        systemDecodes(url);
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
