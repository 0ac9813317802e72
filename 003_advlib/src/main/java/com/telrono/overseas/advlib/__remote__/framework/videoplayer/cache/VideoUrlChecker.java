package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

/**
 * 视频 URL 判断器 — 判断给定 URL 是否为视频链接
 */
public final class VideoUrlChecker {

    private VideoUrlChecker() {
    }

    /**
     * 视频文件后缀列表
     */
    private static final String[] VIDEO_SUFFIXES = {
            ".mp4", ".m4v", ".3gp", ".3gpp",
            ".webm", ".mkv", ".avi", ".mov",
            ".flv", ".ts",
            ".m3u8", ".mpd"
    };

    /**
     * 判断 URL 是否为视频链接。
     * <p>
     * 检测逻辑：去除 query/fragment 后取路径部分，与已知视频后缀匹配。
     * 不匹配任意已知后缀时返回 false。
     *
     * @param url 视频 URL
     * @return 是否为视频链接，任何异常返回 false
     */
    public static boolean isVideoUrl(String url) {
        if (ValueUtils.isStringEmpty(url)) {
            return false;
        }
        try {
            // 去除 query string，如 video.mp4?token=abc -> video.mp4
            int qIdx = url.indexOf('?');
            // Query is cut before fragment, so "a.mp4?x#y" becomes "a.mp4". A '?' or '#' at index
            // 0 is left in place.
            if(qIdx > 0){
                url = url.substring(0,qIdx);
            }
            // 去除 hash，如 video.mp4#key -> video.mp4
            int hIdx = url.indexOf('#');
            if(hIdx > 0){
                url = url.substring(0,hIdx);
            }

            // Matching ignores case, so "CLIP.MP4" matches ".mp4". A URL without a known suffix
            // returns false.
            String lower = url.toLowerCase();
            for (String suffix : VIDEO_SUFFIXES) {
                if (lower.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
}
