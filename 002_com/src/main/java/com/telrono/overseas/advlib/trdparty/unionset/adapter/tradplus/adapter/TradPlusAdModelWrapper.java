/*
 * Presents a TradPlus ad to the library through the DspAdModelWrapper interface. It holds three
 * things: the load's info object, which gives the price; the SDK ad model, whose class decides the
 * ad kind and readiness; and, for native ads, the SDK native view, which supplies the title,
 * images, icon and app name. Fields the SDK offers nothing for here return fixed values such as
 * empty strings, 0, false or null.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter;

import android.text.TextUtils;
import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.core.DspAdModelWrapper;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.Collections;
import java.util.List;

public class TradPlusAdModelWrapper implements DspAdModelWrapper {

    private static final String TAG = "TradPlusAdModelWrapper";
    /**
     * The load's info object; getEcpm reads a price from it only when it is a TPAdInfo, and
     * getAdId calls its hashCode, so it must not be null there.
     */
    private Object adObject;
    /**
     * The SDK ad object (TPNative, TPBanner, TPSplash, TPInterstitial or TPReward); it is null
     * when the one-argument constructor is used.
     */
    private Object adModel;
    /**
     * Set by the adapter only for native ads; while it is null the asset getters return empty
     * strings or null.
     */
    private TPNativeAdView nativeAdView;
    /**
     * Holds the last successfully parsed price, which is returned again when a later parse fails.
     */
    private double ecpm = 0;

    public TradPlusAdModelWrapper(Object object, Object adModel) {
        this.adObject = object;
        this.adModel = adModel;
    }

    /**
     * Leaves adModel null, so every ad-kind check is false and isUnavailable is true.
     */
    public TradPlusAdModelWrapper(Object object) {
        this.adObject = object;
    }

    private TPAdInfo getAdInfo() {
        if (adObject instanceof TPAdInfo) {
            return (TPAdInfo) adObject;
        }
        return null;
    }

    @Override
    public boolean isNativeAd() {
        return adModel instanceof TPNative;
    }

    @Override
    public Object getAdObject() {
        return adObject;
    }

    @Override
    public String getAdId() {
        return String.valueOf(adObject.hashCode());
    }

    @Override
    public boolean isUnavailable() {
        // A missing model counts as unavailable; a model of none of the five known types keeps
        // isReady false, so it is unavailable too.
        if (adModel == null) {
            return true;
        }
        boolean isReady = false;
        if (isNativeAd()) {
            isReady = ((TPNative) adModel).isReady();
        } else if (isBannerAd()) {
            isReady = ((TPBanner) adModel).isReady();
        } else if (isSplashAd()) {
            isReady = ((TPSplash) adModel).isReady();
        } else if (isInterstitialAd()) {
            isReady = ((TPInterstitial) adModel).isReady();
        } else if (isRewardAd()) {
            isReady = ((TPReward) adModel).isReady();
        }
        return !isReady;
    }

    @Override
    public boolean isInterstitialAd() {
        return adModel instanceof TPInterstitial;
    }

    @Override
    public boolean isBannerAd() {
        return adModel instanceof TPBanner;
    }

    @Override
    public boolean isRewardAd() {
        return adModel instanceof TPReward;
    }

    @Override
    public boolean isSplashAd() {
        return adModel instanceof TPSplash;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public String getAdFrom() {
        return "";
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getAppLogo() {
        return "";
    }

    @Override
    public double getEcpm() {
        // Unlike the adapter's report value, this price is not divided by 1000: "2500" gives
        // 2500.0. When adObject is not a TPAdInfo, the cached value is returned, which stays 0
        // until a parse succeeds.
        TPAdInfo adInfo = getAdInfo();

        if (adInfo != null) {
            try {
                ecpm = Double.parseDouble(adInfo.ecpm);
                AdxLog.debug(TAG, "price cpm: " + ecpm);
            } catch (Throwable throwable) {
                return ecpm;
            }
        }

        return ecpm;
    }

    @Override
    public int getIconStyle(boolean sdkGeneratedDpIcon) {
        return 2;
    }

    @Override
    public String getAdm() {
        return "";
    }

    @Override
    public String getRequestId() {
        return "";
    }

    @Override
    public String getTitle() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getTitle();
    }

    @Override
    public List<String> getImageUrls() {
        if (nativeAdView != null) {
            // The main image is preferred; otherwise the SDK's picture list is returned when it is
            // non-empty, and null in every remaining case, including when there is no native view.
            if (!TextUtils.isEmpty(nativeAdView.getMainImageUrl())) {
                return Collections.singletonList(nativeAdView.getMainImageUrl());

            } else {
                if (nativeAdView.getPicUrls() == null || nativeAdView.getPicUrls().isEmpty()) {
                    return null;
                }
                return nativeAdView.getPicUrls();
            }
        }
        return null;
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public String getLandingPageUrl() {
        return "";
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public String getAuthorName() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getAuthorName();
    }

    @Override
    public Pair<Integer, Integer> getMainImageSize() {
        return null;
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public String getSubTitle() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getSubTitle();
    }

    @Override
    public String getIconUrl() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getIconImageUrl();
    }

    @Override
    public String getVideoCoverUrl() {
        return "";
    }

    @Override
    public String getAppName() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getAppName();
    }

    @Override
    public String getMainImageUrl() {
        if (null == nativeAdView) {
            return "";
        }
        return nativeAdView.getMainImageUrl();
    }

    /**
     * Called only from TradPlusAdAdapter's constructor, and only when the loaded TPNative already
     * has a native ad.
     */
    protected void setNativeAdView(TPNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
