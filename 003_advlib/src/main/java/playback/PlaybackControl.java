package playback;

import com.telrono.overseas.advlib.__remote__.framework.videoplayer.MediaStateChangeListener;

/**
 * Basic control of a media player: play, pause, resume, stop, reset and release, plus the
 * listeners told of its state changes.
 */
public interface PlaybackControl {

    /**
     * 开始播放
     */
    void play();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 重置播放器
     */
    void reset();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 释放播放器
     */
    void recycle();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    void addMediaStateChangeListener(MediaStateChangeListener listener);

    void removeMediaStateChangeListener(MediaStateChangeListener listener);
}
