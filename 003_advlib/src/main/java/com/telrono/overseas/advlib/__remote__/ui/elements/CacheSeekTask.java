/*
 * Polls whether the video at the stored URL is fully cached. Once it is, or after six checks, it
 * seeks the player to its current position so that playback continues from the cache. InfoListener
 * creates and schedules it when buffering starts on a loopback stream and removes it when
 * buffering ends. It reads the prepared state and the MediaPlayer through the shared
 * MediaPlayerControl.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.os.Build;

import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

class CacheSeekTask implements Runnable {
    /**
     * Counts the checks made while the player was prepared; at six the seek happens even if the
     * cache is incomplete.
     */
    int attempts;
    final InfoListener infoListener;
    final String url;

    CacheSeekTask(InfoListener infoListener, String str) {
        this.infoListener = infoListener;
        this.url = str;
        this.attempts = 0;
    }

    @Override
    public void run() {
        boolean isCached;
        try {
            // If the player is not prepared or has no MediaPlayer, the task returns without
            // reposting itself, so the polling ends.
            if (this.infoListener.playerControl.isPrepared() && this.infoListener.playerControl.mediaPlayer != null) {
                this.attempts++;
                isCached = false;
                if (this.url != null) {
                    try {
                        isCached = VideoCacheManager.getInstance().isCached(this.url);
                    } catch (Throwable unused) {
                    }
                }
                // Worked case: an uncached URL reaches attempts 6 on the sixth run, about 3 s
                // after buffering started (6 × 500 ms), and the seek is forced then.
                if (isCached || this.attempts >= 6) {
                    try {
                        int currentPosition = this.infoListener.playerControl.mediaPlayer.getCurrentPosition();
                        LogUtils.debug("VCacheProxy", "[Player] pos: " + currentPosition, new Object[0]);
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Mode 3 is MediaPlayer.SEEK_CLOSEST, which needs API 26; older
                            // devices fall back to the plain seek.
                            this.infoListener.playerControl.mediaPlayer.seekTo(currentPosition, 3);
                        } else {
                            this.infoListener.playerControl.mediaPlayer.seekTo(currentPosition);
                        }
                    } catch (Throwable unused2) {
                    }
                } else {
                    // Reposts this same instance, so InfoListener can cancel it with
                    // removeCallbacks on the stored reference.
                    ThreadUtils.getMainHandler().postDelayed(this, 500L);
                }
            }
        } catch (Throwable unused3) {
        }
    }
}
