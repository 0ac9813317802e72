/*
 * Implements PlayerInterface for one ad by pairing a MediaPlayerView with a PlaybackTracker.
 * prepare must run first: it builds both objects, links the tracker to the view and sets the ad's
 * video URL, and most other methods use the view or tracker without a check. Listener registration
 * goes to the tracker and playback commands go to the view. setVolume either sets the volume on
 * the captured MediaPlayer or, before one is captured, installs a prepared listener that captures
 * it, fills in a missing duration and sets audio focus. recycle stops the view and releases the
 * tracker.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;

/**
 * 视频播放器
 */
public class VideoPlayerImpl implements PlayerInterface {

    AdsObject adsObject;
    Context                    context;

    /**
     * Set only by the prepared listener in setVolume; while it is null, every setVolume call
     * installs that listener again.
     */
    MediaPlayer   mediaPlayer  = null;
    MediaPlayerView playerView;

    private PlaybackTracker playbackTracker = null;

    public VideoPlayerImpl(AdsObject adsObject) {

        context = AndroidUtils.getAppContext();
        this.adsObject = adsObject;

    }

    /**
     * Returns true even when the ad has no native material, in which case the failure is only
     * printed and the view has no path yet.
     */
    public boolean prepare() {
        try {
            playerView = new MediaPlayerView(context, adsObject);
            playbackTracker = new PlaybackTracker(context, adsObject, this);
            playerView.setTrdPlayerViewEventListener(playbackTracker);

            playerView.setVideoPath(adsObject.getNativeMaterial().url);
        }catch (NoSuchMaterialException e){
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public View getView() {
        return playerView;
    }

    @Override
    public void replay() {
        // MediaPlayerView.restart stops the view if it is playing, then starts it again, which
        // resets the tracker's status to -1.
        playerView.restart(1);
    }

    @Override
    public void abandonAudioFocus() {
        playerView.abandonAudioFocus();
    }

    @Override
    public void requestAudioFocus() {
        playerView.requestAudioFocus();
    }

    @Override
    public void seekTo(long pos) {

        // Narrowed to int for the view, so a position beyond Integer.MAX_VALUE milliseconds would
        // wrap.
        playerView.seekTo((int) pos);
    }

    @Override
    public void addOnPlayingStateChangeListener(OnPlayingStateChangeListener listener) {
        playbackTracker.addPlayingStateListener(listener);
    }

    @Override
    public void removeOnPlayingStateChangeListener(OnPlayingStateChangeListener listener) {
        playbackTracker.removePlayingStateListener(listener);
    }

    @Override
    public void addMediaStateChangeListener(MediaStateChangeListener listener) {
        playbackTracker.addMediaStateListener(listener);
    }

    @Override
    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {
        playbackTracker.removeMediaStateListener(listener);
    }

    @Override
    public void startPlayback(int loop) {

        // The start is reported through VideoReportUtils before the view starts; the null check
        // lets this run after recycle has cleared the tracker.
        VideoReportUtils.reportStartPlay(context, adsObject);

        playerView.start();
        if (playbackTracker != null)
            playbackTracker.setStatus(-1);

    }

    @Override
    public void stopPlayback() {
        playerView.stop();
    }

    @Override
    public void pausePlayback() {
        playerView.pause();
    }

    @Override
    public void resumePlayback() {
        playerView.resume();
    }

    @Override
    public void play() {
        startPlayback(1);
    }

    @Override
    public void stop() {
        stopPlayback();
    }


    @Override
    public void pause() {
        pausePlayback();
    }


    @Override
    public void reset() {
        // Stops the view the same way stopPlayback does; nothing here seeks back to the start.
        stopPlayback();
    }

    @Override
    public void resume() {
        resumePlayback();
    }

    /**
     * isPaused, getCurrentStatus and the listener methods use the tracker without a check, so they
     * must not be called after this; exceptions are only printed.
     */
    @Override
    public void recycle() {
        try {
            // When recycle runs on the main thread, the state 4 notification posted by this stop
            // finds the listener lists already cleared by release.
            playerView.stop();
            playbackTracker.release();
            playbackTracker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return playerView.getCurrentPosition();
    }

    @Override
    public boolean isPaused() {
        return playbackTracker.isPaused();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public AdsObject getAdsObject() {
        return adsObject;
    }



    /**
     * Example: setMute(true) passes 0, which sets the MediaPlayer volume to 0.0 and abandons
     * focus; setMute(false) passes 1, which sets it to 1.0 and requests focus.
     */
    @Override
    public void setVolume(int volume) {

        if (playerView != null) {
            playerView.setVolume(volume);
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);

            } catch (IllegalStateException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            playerView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {


                    // Fills in a missing duration from the player in whole seconds, for example
                    // 15300 ms becomes 15, giving the tracker's polling loop its end bound.
                    if (getNewTrdPlayerViewClient() != null && getNewTrdPlayerViewClient().duration <= 0) {
                        if (playerView != null)
                            getNewTrdPlayerViewClient().duration = playerView.getDuration() / 1000;
                    }

                    // Capturing the player lets later setVolume calls apply the volume directly
                    // instead of waiting for preparation.
                    VideoPlayerImpl.this.mediaPlayer = mediaPlayer;
                    mediaPlayer.setVolume(volume, volume);
                    if (volume == 0) {
                        VideoPlayerImpl.this.abandonAudioFocus();
                    } else {
                        VideoPlayerImpl.this.requestAudioFocus();
                    }
                }
            });
        }

    }

    @Override
    public void setMute(boolean isMute) {

        setVolume(isMute?0:1);
    }

    @Override
    public PlaybackTracker getNewTrdPlayerViewClient() {
        return playbackTracker;
    }

    @Override
    public int getCurrentStatus() {
        return playbackTracker.getStatus();
    }


}
