package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

/**
 * Told by PlaybackTracker of each playing-state change of a player, with the playback position
 * (ms) at the time of the change.
 */
public interface MediaStateChangeListener {

    void onPlayintStateChanged(int state, long position);
}
