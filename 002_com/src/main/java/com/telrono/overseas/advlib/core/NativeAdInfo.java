/*
 * Describes one loaded native ad as an interface that each ad source implements: its text, images,
 * price, size, platform, app information and interaction flags. Its int constants give codes for
 * interaction actions, layout styles and video playback states. The default methods return empty
 * strings, an empty map, a rating of -1, a 0 by 0 size or null views, so an implementation only
 * overrides what its source actually provides. resolveLogoUrl maps text naming the ad source to a
 * fixed logo address.
 */
package com.telrono.overseas.advlib.core;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @description: 广告信息
 */
public interface NativeAdInfo {
    /**
     * 未定义交互动作
     */
    int ACTION_NONE = 0;
    /**
     * 直接点击
     */
    int ACTION_CLICK = 1;
    /**
     * 下载
     */
    int ACTION_DOWNLOAD = 2;
    /**
     * 唤起应用
     */
    int ACTION_DEEP_LINK = 3;
    /**
     * 打开浏览器
     */
    int ACTION_BROWSER = 4;
    /**
     * 拨打电话
     */
    int ACTION_CALL = 6;
    /**
     * 提交表单
     */
    int ACTION_FORM = 7;
    /**
     * 视频播放
     */
    int ACTION_PLAY = 8;
    /**
     * 分享
     */
    int ACTION_SHARE = 9;
    /**
     * The action codes skip 5, 10 and 11, so code that handles actions cannot treat them as a
     * dense range.
     */
    int ACTION_OTHER = 12;

    /**
     * Larger than every action code defined above.
     */
    int ACTION_MAX = 16;

    /**
     * 未定义广告样式
     */
    int LAYOUT_NONE = 0;
    /**
     * 图片样式
     */
    int LAYOUT_IMAGE = 1;
    /**
     * 视频样式
     */
    int LAYOUT_VIDEO = 2;
    /**
     * 图文样式
     */
    int LAYOUT_CARD = 3;
    /**
     * banner 横幅样式
     */
    int LAYOUT_BANNER = 4;

    //视频播放状态

    /**
     * 初始态
     **/
    int STATE_IDLE = 0;
    /**
     * 开始加载
     **/
    int STATE_LOADING = 1;
    /**
     * 缓冲完毕，可以播放了
     **/
    int STATE_READY = 2;
    /**
     * 正在播放
     **/
    int STATE_PLAYING = 3;
    /**
     * 暂停播放
     **/
    int STATE_PAUSED = 4;
    /**
     * 播放完毕
     **/
    int STATE_DONE = 5;

    String getTitle();
    String getAdFrom();
    String getDescription();

    /**
     * 警告信息
     *
     * @return
     */
    String getWarning();

    /**
     * Picks a logo address by searching adFrom for known source names in a fixed order. The first
     * substring match wins, so a string that contains two names gets the logo of the name checked
     * first. The match is case-sensitive, so a name written in capitals falls through. adFrom must
     * not be null, because contains is called on it directly.
     */
    default String resolveLogoUrl(String logoUrl, String adFrom) {
        if (adFrom.contains("applovin")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/max_logo.png";
        } else if (adFrom.contains("pangle")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/pangle_logo_1.png";
        } else if (adFrom.contains("adseye")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/sdk_logo.png";
        } else if (adFrom.contains("admob")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/admob_logo.png";
        } else if (adFrom.contains("facebook")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/meta_logo.png";
        } else if (adFrom.contains("inmobi")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/inmobi_logo.png";
        } else if (adFrom.contains("ironsource")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/ironsource_logo.png";
        } else if (adFrom.contains("liftoff")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/liftoff_logo.png";
        } else if (adFrom.contains("mintegral")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/mintegral_logo.png";
        } else if (adFrom.contains("unity")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/unity_logo.png";
        }else if (adFrom.contains("bigo")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/bigo_logo.png";
        }else if (adFrom.contains("yandex")) {
            logoUrl = "https://cdn.adsdk.example/nsdk/res/imgstatic/yandex_logo.png";
        }
        // This is the replacement address when a name matched, or the caller's logoUrl unchanged
        // when none did.
        return logoUrl;
    }

    /**
     * 获取下载标志
     *
     * @return
     */
    boolean isDownloadable();

    /**
     * 是否能点击
     *
     * @return
     */
    boolean isClickable();

    /**
     * 是否可交互
     *
     * @return
     */
    boolean isInteractive();

    /**
     * 是否可跳过
     *
     * @return
     */
    boolean isSkippable();

    boolean isMuted();

    /**
     * 是否过期
     *
     * @return
     */
    boolean isExpired();

    /**
     * 广告价格
     *
     * @return
     */
    double getPrice();

    /**
     * 广告类型，是否为视频广告
     *
     * @return
     */
    boolean isVideoAd();

    /**
     * 广告图片url
     *
     * @return
     */
    String getMainImageUrl();

    /**
     * 广告图片集合
     *
     * @return
     */
    List<String> getImageUrls();

    /**
     * 广告类型
     *
     * @return
     */
    int getAdType(boolean full);


    /**
     * 广告id
     *
     * @return
     */
    String getAdId();

    /**
     * 广告尺寸
     *
     * @return
     */
    Pair<Integer, Integer> getSize();

    /**
     * 广告平台
     *
     * @return
     */
    int getPlatform();

    default String getAdTag() {
        // Returns an empty string instead of null, so callers can use the tag without a null
        // check.
        return "";
    }


    /**
     * 获取广告样式
     *
     * @return 广告样式
     */
    int getAdStyle();

    /**
     * 呼吁操作
     *
     * @return
     */
    default String getButtonText() {
        // Like the other text defaults, this is empty and not null, so a source with no button
        // text renders as blank.
        return "";
    }

    /**
     * 创意id
     *
     * @return
     */
    String getCreativeId();

    /**
     * 创意渠道 , 即三方渠道
     *
     * @return
     */
    String getAdSource();

    /**
     * 获取渲染的广告图标
     *
     * @return 图标
     */
    String getIconUrl();

    /**
     * 应用信息
     *
     * @return
     */
    AppInformation getAppInfo();

    /**
     * 视频播放时长
     *
     * @return
     */
    int getVideoDuration();

    /**
     * 获取三方扩展
     *
     * @return
     */
    Object getExtra();

    default String getCallToAction() {
        return "";
    }

    default String getCategory() {
        return "";
    }

    default String getPrivacyUrl() {
        return "";
    }

    default String getAdm() {
        return "";
    }

    /**
     * 获取参数集合
     *
     * @return
     */
    default Map getTrackingParams() {
        // The default map is immutable, so callers must not add to the result unless an
        // implementation returns its own map.
        return Collections.emptyMap();
    }

    /**
     * 获取广告星级
     *
     * @return
     */
    default float getStarRating() {
        // -1 is the value returned when an implementation provides no rating, and it can be told
        // apart from any zero-or-higher rating.
        return -1f;
    }

    default View renderMediaView(Context context) {
        // Returns null by default, so callers must handle an ad that provides no media view.
        return null;
    }

    /**
     * 广告物料的尺寸
     *
     * @return
     */
    default Pair<Integer, Integer> getMediaSize() {
        // A 0 by 0 pair stands for a media size that the implementation does not report.
        return new Pair(0, 0);
    }

    default View createAdView(Context context) {
        // Returns null when the implementation builds no view of its own; callers then build the
        // layout themselves.
        return null;
    }

    default View attachAdView(Context context, ViewGroup parent) {
        // Unlike createAdView, this is given the parent container, and it also returns null by
        // default when the implementation does not attach a view.
        return null;
    }

}
