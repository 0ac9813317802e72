package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.media.MediaPlayer;

/**
 * Prepared callback of MediaPlayerView: once the media is prepared it asks the tracker it was
 * given to poll the playback position (the poll starts the progress timer when playing).
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final PlaybackTracker tracker;

    PreparedListener(PlaybackTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (tracker != null) {
            tracker.requestProgressUpdate();
        }
    }
}
