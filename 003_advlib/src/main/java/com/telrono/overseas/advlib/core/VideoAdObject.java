/*
 * Extends the native ad contract with a video URL and two optional description texts that default
 * to empty, plus a nested listener for playback events.
 */
package com.telrono.overseas.advlib.core;

public interface VideoAdObject extends NativeAdObject {
    /**
     * Callback of video ads.
     */
    interface VideoAdListener {
        void onVideoAdPlay();

        void onVideoProgress(int seconds);

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError();
    }

    String getVideoUrl();
    default String getAppDescription(){
        return "";
    }

    default String getDetailDescription(){
        return "";
    }
}
