package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import android.os.Handler;
import android.os.Looper;

/**
 * Preloads the video of the ad just loaded into the video cache (VideoCacheManager), so that the
 * player reads it from the local proxy. The download is handed over a moment after the ad
 * callback, so it does not compete with the host's own work at that time; clearPreload drops a
 * preload that has not been handed over yet (a download already running is not stopped: its
 * partial file is kept for resuming).
 */
public final class VideoPreloader {

    private static final long PRELOAD_DELAY_MS = 300;

    private static final VideoPreloader INSTANCE = new VideoPreloader();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static VideoPreloader getInstance() {
        return INSTANCE;
    }

    private VideoPreloader() {
    }

    public synchronized void preload(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        cancelPending();
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (VideoPreloader.this) {
                    if (pending == this) {
                        pending = null;
                    }
                }
                VideoCacheManager.getInstance().submitPreload(url);
            }
        };
        handler.postDelayed(pending, PRELOAD_DELAY_MS);
    }

    public synchronized void clearPreload() {
        cancelPending();
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
