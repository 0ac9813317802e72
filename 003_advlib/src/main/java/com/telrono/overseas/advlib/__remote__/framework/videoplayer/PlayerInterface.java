/*
 * Contract for a video player: state codes, a listener for state changes, and control of playback,
 * seeking, audio focus, volume and touch interception. BasePlayerDeck compares getCurrentStatus
 * against these codes, and it never auto-starts a player whose status is STATE_COMPLETED or
 * STATE_IDLE.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.view.MotionEvent;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

import playback.PlaybackControl;

public interface PlayerInterface extends PlaybackControl {

    /**
     * Status codes returned by getCurrentStatus and passed to OnPlayingStateChangeListener as
     * statePlayer.
     */
    int STATE_ERROR = -2;
    int STATE_IDLE = -1;
    int STATE_INIT = 0;
    int STATE_PREPARED = 1;
    int STATE_STARTED = 2;
    int STATE_PAUSED = 3;
    int STATE_STOPPED = 4;
    int STATE_COMPLETED = 5;
    int STATE_RENDER_START = 6;
    int STATE_RELEASED = 7;
    int STATE_REPLAY = 8;
    int STATE_BUFFERING = 9;

    /**
     * Kept apart from the 2 through 9 playback states, below the error and idle codes.
     */
    int STATE_UNSUPPORTED = -200;

    interface OnPlayingStateChangeListener {
        /**
         * Receives the new state code together with a duration value.
         */
        void onVideoStateChanged(int statePlayer, long duration);
    }

    /**
     * 获取当前播放器view
     */
    View getView();


    /**
     * 开始重新播放
     */
    void replay();

    /**
     * 释放音频焦点
     */
    void abandonAudioFocus();

    /**
     * 请求音频焦点
     */
    void requestAudioFocus();

    /**
     * 跳到指定位置
     */
    void seekTo(long position);

    /**
     * 获取当前播放位置
     */
    long getCurrentPosition();

    /**
     * 是否暂停中
     */
    boolean isPaused();

    /**
     * 视频是否静音
     */
    void setMute(boolean isMute);

    /**
     * BasePlayerDeck calls this with 0 at init unless experiment feature "316" is on.
     */
    void setVolume(int volume);

    /**
     * 当前播放器状态
     */
    int getCurrentStatus();

    /**
     * 获取投放广告实体
     */
    AdsObject getAdsObject();

    /**
     * 播放器是否拦截点击事件
     */
    boolean onInterceptTouchEvent(MotionEvent ev);

    /**
     * 添加到播放器监听列表
     */
    void addOnPlayingStateChangeListener(OnPlayingStateChangeListener listener);

    /**
     * 移除播放器监听
     */
    void removeOnPlayingStateChangeListener(OnPlayingStateChangeListener listener);

    /**
     * Returns the PlaybackTracker tied to this player.
     */
    PlaybackTracker getNewTrdPlayerViewClient();

    /**
     * 播放视频
     */
    void startPlayback(int times);

    /**
     * 停止视频
     */
    void stopPlayback();

    /**
     * 暂停播放视频
     */
    void pausePlayback();

    /**
     * 恢复播放视频
     */
    @Deprecated
    void resumePlayback();
}
