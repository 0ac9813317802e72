package com.telrono.overseas.advlib.core;

import android.util.Pair;

/**
 * {@link AdModel} of a platform whose ads are either views (banner / native) or full-screen
 * objects (splash, interstitial, reward video), described in that platform's terms. The AdModel
 * and NativeAdInfo getters are answered from these.
 */
public interface AdInfoModel extends AdModel {

    /**
     * Banner or native ad delivered as a view.
     */
    boolean isViewAd();

    boolean isSplashAd();

    boolean isRewardVideoAd();

    boolean isBidding();

    double getEcpm();

    int getSourceType(boolean isViewAd);

    Pair<Integer, Integer> getImageSize();

    int getAdWidth();

    int getAdHeight();

    String getAdvertiser();

    AppInformation getAppInformation();

    Object getAdObject();

    @Override
    String getDescription();

    @Override
    boolean isClickable();

    @Override
    String getIconUrl();

    @Override
    default boolean isNativeAd() {
        return isViewAd() && !isBannerAd();
    }

    @Override
    default boolean isRewardedAd() {
        return isRewardVideoAd();
    }

    @Override
    default boolean isAppOpenAd() {
        return isSplashAd();
    }

    @Override
    default boolean isExpired() {
        return false;
    }

    @Override
    default double getPrice() {
        return getEcpm();
    }

    @Override
    default boolean isVideoAd() {
        return getVideoDuration() > 0;
    }

    @Override
    default int getMediaType(boolean isLandscape) {
        return getSourceType(isViewAd());
    }

    @Override
    default String getHashId() {
        Object ad = getAdObject();
        return ad != null ? String.valueOf(ad.hashCode()) : "";
    }

    @Override
    default Pair<Integer, Integer> getAdSize() {
        Pair<Integer, Integer> size = getImageSize();
        return size != null ? size : new Pair<>(getAdWidth(), getAdHeight());
    }

    @Override
    default int getAdSourceId() {
        return 0;
    }

    @Override
    default String getLogoUrl() {
        return getIconUrl();
    }

    @Override
    default String getBody2() {
        return getDescription();
    }

    @Override
    default Object getRawAd() {
        return getAdObject();
    }

    @Override
    default int getAdStyle() {
        return 0;
    }

    @Override
    default String getCreativeId() {
        return "";
    }

    @Override
    default AppInformation getAppInfo() {
        return getAppInformation();
    }
}
