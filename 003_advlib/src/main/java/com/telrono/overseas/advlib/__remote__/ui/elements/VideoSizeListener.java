/*
 * Copies the player's video width and height into MediaPlayerControl. When both are non-zero, it
 * posts a VideoSizeUpdateTask to the main thread. The sizes are read from the player, not from the
 * callback arguments, and any exception is swallowed.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.media.MediaPlayer;

import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final MediaPlayerControl playerControl;

    VideoSizeListener(MediaPlayerControl mediaPlayerControl) {
        this.playerControl = mediaPlayerControl;
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        try {
            this.playerControl.videoWidth = mediaPlayer.getVideoWidth();
            this.playerControl.videoHeight = mediaPlayer.getVideoHeight();
            // A zero dimension is still stored, but no update is posted until both sizes are
            // known.
            if (!(this.playerControl.videoWidth == 0 || this.playerControl.videoHeight == 0)) {
                ThreadUtils.getMainHandler().post(new VideoSizeUpdateTask(this));
            }
        } catch (Throwable unused) {
        }
    }
}
