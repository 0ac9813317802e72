package com.telrono.overseas.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * One loaded ad, handed to ADLoadListener.onADLoaded. The host shows it with the method of its
 * format (bindView / bindEvent for native, onShowBanner, showInteractionAd, showRewardVideo,
 * showSplashView) and releases it with destroy(). Each show method has a form with a playId that
 * names the placement it is shown in.
 */
@Keep
public interface IMultiAdObject {

    /**
     * The SDK renders the ad into the container.
     */
    void bindView(ViewGroup container, ADEventListener listener);

    void bindView(ViewGroup container, String playId, ADEventListener listener);

    /**
     * The host renders the ad; clicks on the clickable views open it.
     */
    void bindEvent(ViewGroup container, List<View> clickableViews, ADEventListener listener);

    void bindEvent(ViewGroup container, String playId, List<View> clickableViews, ADEventListener listener);

    void bindEvent(ViewGroup container, QMNativeAdViewBinder viewBinder, List<View> clickableViews,
                   List<View> exposableViews, ADEventListener listener);

    void bindEvent(ViewGroup container, String playId, QMNativeAdViewBinder viewBinder, List<View> clickableViews,
                   List<View> exposableViews, ADEventListener listener);

    void onShowBanner(ViewGroup container, AdRequestParam.ADBannerListener listener);

    void onShowBanner(ViewGroup container, String playId, AdRequestParam.ADBannerListener listener);

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showInteractionAd(Activity activity, String playId, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showRewardVideo(Activity activity, String playId, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void showSplashView(ViewGroup container, String playId, SplashEventListener listener);

    /**
     * The video view of a video ad, or null.
     */
    View getMediaiView(Context context, ViewGroup videoContainer);

    void destroy();

    boolean isReady();

    void setADStateListener(ADStateListener listener);

    void setOnMediaStateListener(MediaStateListener listener);

    void setRevenueListener(RevenueListener listener);

    Map<String, Object> getExtraInfo();

    String getCallToAction();

    String getRequestId();

    String getAdSrc();

    ICliBundle convert2ICliBundle();

    /**
     * eCPM of the ad in cents (US$ 1 = 100).
     */
    int getECPM();

    String getTitle();

    String getDesc();

    String getDescription();

    List<String> getImageUrls();

    String getAppLogoUrl();

    String getAppName();

    String getAppPackageName();

    /**
     * 1..3 image / text formats, 4 landscape video, 9 portrait video, 10 other; 0 unknown.
     */
    int getMaterialType();

    /**
     * 2 for app download ads.
     */
    int getInteractionType();

    int getVideoDuration();

    AppInformation getAppInformation();

    /**
     * A view showing the ad logo, or null when the ad has none.
     */
    View getAdLogoView(Context context);

    String getSource();

    String getButtonText();

    String makeAppAdName();

    String makeAdDesc();

    String makeDspName();

    @Keep
    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String errorMsg);
    }

    /**
     * State events of a shown ad; event 2 is close.
     */
    @Keep
    interface ADStateListener {
        void onAdEvent(int event, Bundle ext);
    }

    @Keep
    interface SplashEventListener {
        void onAdClicked();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onAdFailed(String errorMsg);
    }

    @Keep
    interface MediaStateListener {
        void onVideoReady();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoStop();

        void onVideoError(Bundle bundle);
    }

    /**
     * Paid event of the ad; the bundle carries "revenue" and the network details.
     */
    @Keep
    interface RevenueListener {
        void onAdRevenue(Bundle revenue);
    }
}
