/*
 * Handles MediaPlayer info events for MediaPlayerControl. When buffering starts on a stream served
 * from the loopback address, it schedules a CacheSeekTask for the source URI. When buffering ends,
 * it cancels that task. Every event is then passed on to the control's external info listener.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.media.MediaPlayer;

import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

class InfoListener implements MediaPlayer.OnInfoListener {
    final MediaPlayerControl playerControl;

    InfoListener(MediaPlayerControl mediaPlayerControl) {
        this.playerControl = mediaPlayerControl;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // 701 is MediaPlayer.MEDIA_INFO_BUFFERING_START. Any pending task is removed first, so
        // only one task polls at a time.
        if (what == 701) {
            try {
                boolean z = this.playerControl.videoUri != null && "127.0.0.1".equals(this.playerControl.videoUri.getHost());
                if (z) {
                    if (this.playerControl.cacheSeekTask != null) {
                        ThreadUtils.getMainHandler().removeCallbacks(this.playerControl.cacheSeekTask);
                    }
                    // The cache is checked against the source URI, not against the loopback URI
                    // that is actually playing.
                    this.playerControl.cacheSeekTask = new CacheSeekTask(this, this.playerControl.sourceUri != null ? this.playerControl.sourceUri.toString() : null);
                    ThreadUtils.getMainHandler().postDelayed(this.playerControl.cacheSeekTask, 500L);
                }
            } catch (Throwable unused) {
            }
        } else if (what == 702) {
            // 702 is MEDIA_INFO_BUFFERING_END. Clearing the field lets the next buffering start
            // schedule a fresh task.
            try {
                if (this.playerControl.cacheSeekTask != null) {
                    ThreadUtils.getMainHandler().removeCallbacks(this.playerControl.cacheSeekTask);
                    this.playerControl.cacheSeekTask = null;
                }
            } catch (Throwable unused2) {
            }
        }
        if (this.playerControl.externalInfoListener != null) {
            this.playerControl.externalInfoListener.onInfo(mediaPlayer, what, extra);
        }
        // Always reports the event as handled, whatever the external listener returns.
        return true;
    }
}
