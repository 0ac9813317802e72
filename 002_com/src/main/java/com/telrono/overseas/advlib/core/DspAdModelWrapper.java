package com.telrono.overseas.advlib.core;

import android.util.Pair;

/**
 * {@link AdModel} of a mediation platform ad, described in that platform's terms (reward, splash,
 * deep link, landing page ...). The AdModel and NativeAdInfo getters are answered from these.
 */
public interface DspAdModelWrapper extends AdModel {

    Object getAdObject();

    boolean isUnavailable();

    boolean isRewardAd();

    boolean isSplashAd();

    boolean isVideo();

    int getImageMode();

    int getInteractionType();

    String getPackageName();

    String getAppLogo();

    String getAppName();

    double getEcpm();

    int getIconStyle(boolean sdkGeneratedDpIcon);

    String getAdm();

    String getRequestId();

    String getVideoUrl();

    String getVideoCoverUrl();

    String getLandingPageUrl();

    String getDeepLink();

    String getAuthorName();

    Pair<Integer, Integer> getMainImageSize();

    String getSubTitle();

    AppInformation getAppInformation();

    @Override
    default boolean isRewardedAd() {
        return isRewardAd();
    }

    @Override
    default boolean isAppOpenAd() {
        return isSplashAd();
    }

    @Override
    default String getSubtitle() {
        return getSubTitle();
    }

    @Override
    default boolean isExpired() {
        return isUnavailable();
    }

    @Override
    default double getPrice() {
        return getEcpm();
    }

    @Override
    default boolean isVideoAd() {
        return isVideo();
    }

    @Override
    default int getMediaType(boolean isLandscape) {
        return isVideo() ? 4 : (getImageUrls() != null && !getImageUrls().isEmpty() ? 2 : 0);
    }

    @Override
    default String getHashId() {
        return getAdId();
    }

    @Override
    String getAdId();

    @Override
    default Pair<Integer, Integer> getAdSize() {
        return getMainImageSize();
    }

    @Override
    default int getAdSourceId() {
        return 0;
    }

    @Override
    default String getLogoUrl() {
        return getAppLogo();
    }

    @Override
    default String getBody2() {
        return getSubTitle();
    }

    @Override
    default Object getRawAd() {
        return getAdObject();
    }

    @Override
    default int getAdStyle() {
        return getImageMode();
    }

    @Override
    default String getCreativeId() {
        return getRequestId();
    }

    @Override
    default String getAdSource() {
        return getAdFrom();
    }

    @Override
    default AppInformation getAppInfo() {
        return getAppInformation();
    }
}
