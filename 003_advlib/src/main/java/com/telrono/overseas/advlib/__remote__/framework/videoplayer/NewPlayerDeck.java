/*
 * A concrete player deck that mostly forwards playback calls to BasePlayerDeck and forwards
 * state-listener and view queries to the wrapped iPlayer. It also exposes setters for the play
 * icon, time display, end page style and progress bar. When built with the one-argument
 * constructor, call initWithAdsbject so the ad is set before initView reads it.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

public class NewPlayerDeck extends BasePlayerDeck {

    public NewPlayerDeck(@NonNull Context context) {
        super(context);
    }

    public NewPlayerDeck(@NonNull Context context, AdsObject adsObject) {
        super(context, adsObject);
    }

    public void initWithAdsbject(AdsObject adsObject) {
        // Must come before initView, because initView calls adsObject.hasExpFeature.
        setAdsObject(adsObject);
        initView();
    }

    @Override
    public void startPlayback(int times) {
        super.startPlayback(times);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
    }

    @Override
    public boolean isPlaying() {
        // Reads iPlayer without a null check, unlike replay, so it depends on the player not yet
        // being recycled.
        return iPlayer.isPlaying();
    }

    @Override
    public View getView() {
        return iPlayer.getView();
    }

    @Override
    public void replay() {
        // iPlayer is null after recycleTrdPlayerView, and then replay does nothing.
        if (iPlayer != null) {
            iPlayer.replay();
        }
    }

    @Override
    public void seekTo(long time) {
        super.seekTo(time);
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
    }

    @Override
    public void addOnPlayingStateChangeListener(PlayerInterface.OnPlayingStateChangeListener listener) {
        iPlayer.addOnPlayingStateChangeListener(listener);
    }

    @Override
    public void removeOnPlayingStateChangeListener(PlayerInterface.OnPlayingStateChangeListener listener) {
        iPlayer.removeOnPlayingStateChangeListener(listener);
    }

    public void setmPlayIconMode(int i) {
        mPlayIconMode = i;
    }

    public void setVideoTimeMode(int i) {
        mVideoTimeMode = i;
    }

    /**
     * 设置结束页样式
     */
    public void setEndViewStyle(String endViewStyle) {
        this.endViewStyle = endViewStyle;
    }

    public void setShowVideoProgressBar(boolean showVideoProgressBar) {
        this.showVideoProgressBar = showVideoProgressBar;
    }
}
