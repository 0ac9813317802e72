package com.telrono.overseas.advlib.core;

import android.util.Pair;

/**
 * Read-only view of an ad loaded from a third-party platform. It is a {@link NativeAdInfo}: the
 * NativeAdInfo questions the model's own getters do not answer under the same name are answered
 * here from those getters (getDescription from getBody2, getAdId from getHashId, getSize from
 * getAdSize, getPlatform from getAdSourceId, getIconUrl from getLogoUrl, getExtra from
 * getRawAd, getAdType from getMediaType).
 */
public interface AdModel extends NativeAdInfo {

    boolean isNativeAd();

    boolean isInterstitialAd();

    boolean isBannerAd();

    boolean isRewardedAd();

    boolean isAppOpenAd();

    String getSubtitle();

    /**
     * 4 for a video ad, 2 for an image ad, 0 when unknown.
     */
    int getMediaType(boolean isLandscape);

    String getHashId();

    Pair<Integer, Integer> getAdSize();

    int getAdSourceId();

    String getLogoUrl();

    String getBody2();

    /**
     * The platform's own ad object.
     */
    Object getRawAd();

    @Override
    default String getDescription() {
        return getBody2();
    }

    /**
     * Platform ads are opened by their own SDK; the SDK never downloads them itself.
     */
    @Override
    default boolean isDownloadable() {
        return false;
    }

    @Override
    default boolean isClickable() {
        return true;
    }

    @Override
    default boolean isInteractive() {
        return false;
    }

    @Override
    default boolean isSkippable() {
        return false;
    }

    @Override
    default boolean isMuted() {
        return false;
    }

    @Override
    default int getAdType(boolean full) {
        return getMediaType(full);
    }

    @Override
    default String getAdId() {
        return getHashId();
    }

    @Override
    default Pair<Integer, Integer> getSize() {
        return getAdSize();
    }

    @Override
    default int getPlatform() {
        return getAdSourceId();
    }

    @Override
    default String getIconUrl() {
        return getLogoUrl();
    }

    @Override
    default Object getExtra() {
        return getRawAd();
    }
}
