package com.telrono.overseas.advlib.core;

import android.view.View;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reporting and click handling for one ad material, plus a per-object stash of Serializable values
 * keyed by string.
 */
public interface AdReportingObject {
    /**
     * report the event of successful display of ads
     */
    void onShowedReport();

    void onShowedExposeReport(View adView);

    /**
     * report the event of click the ads
     */
    void onClickedReport();

    void onDpClickedReport();

    void onScaleShowedReportURL(int second);

    /**
     * 延时上报曝光
     */
    void onShowedDelayReportURL();

    /**
     * Takes the same click-location map that getClickUrl(Map) uses to fill position macros into
     * the URL.
     */
    void onClickedReportWithPosition(Map<String, Integer> clickLocation);

    void onVideoExposeReport(View videoView, int videoCurrentPosition);


    Map<String, String> getGlobalRcvHeader();

    void setGlobalRcvHeader(Map<String, String> header);


    String getTitle();


    String getAdm();

    String getMajorImageUrl();

    /**
     * 返回创意id
     * @return 创意id
     */
    int getIdeaId();

    String getClickUrl();

    /**
     * get url after position added
     * @param clickLocation marco position
     * @return url
     */
    String getClickUrl(Map<String, Integer> clickLocation);


    /**
     * 素材合辑中的图片
     */

    List<String> getBmpUrlList();

    /**
     * @return material of ads
     */
    AdReportingObject getMaterial();

    AdReportingObject getMaterial(String type);

    void doClick(View view);

    void post(Runnable runnable);

    void post(Runnable runnable, long delayed);

    /**
     * @return logo of ad
     */
    String getLogoUrl();

    <T extends Serializable> void putStash(String key, T object);

    <T extends Serializable> T getStash(String key);

    <T extends Serializable> T getStash(String key, T fallback);

    /**
     * to bundle
     */
    ICliBundle toICliBundle();

    void onPlayingStateChanged(int playingState, long playingValue);
}
