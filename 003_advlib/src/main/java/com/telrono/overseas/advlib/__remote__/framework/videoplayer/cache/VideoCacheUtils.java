package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

/**
 * Whether a material URL can go through the video cache: only links to video files
 * (see VideoUrlChecker) are cached.
 */
public final class VideoCacheUtils {

    private VideoCacheUtils() {
    }

    public static boolean isCacheable(String url) {
        return VideoUrlChecker.isVideoUrl(url);
    }
}
