/*
 * Contract for an ad video player that exposes its view, position and playing state, mute, seek,
 * start, pause and replay, audio focus release, teardown, and a MediaPlayer hook.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer.incite;

import android.media.MediaPlayer;
import android.view.View;

public interface PlayerController {

    View getView();

    long getCurrentPosition();

    boolean isPlaying();

    void setMute(boolean mute);

    void replay();

    void seekTo(int position);

    boolean isLoading();

    void start();

    void pause();

    void abandonAudioFocus();

    void release();

    void onMediaPlayerAttached(MediaPlayer mediaPlayer);
}
