/*
 * Exposes an AdMost ad object through AdInfoModel and classifies it only by runtime type. A View
 * counts as both a view ad and a banner, and an AdMostInterstitial counts as splash, interstitial
 * and reward video at once, so the show method the caller picks decides the actual use. Only
 * getEcpm and getAdObject return data from the SDK objects. The descriptive getters return empty
 * strings, zero, false, an empty list or null.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter;

import admost.sdk.AdMostInterstitial;
import admost.sdk.AdMostView;

import android.util.Pair;
import android.view.View;

import com.telrono.overseas.advlib.core.AdInfoModel;
import com.telrono.overseas.advlib.core.AppInformation;

import java.util.Collections;
import java.util.List;

public class AdMostAdModelWrapper implements AdInfoModel {
    private static final String TAG = "AdMostAdModelWrapper";
    private Object adObject;
    /**
     * Stays null when the one-argument constructor is used, and getEcpm then reads only adObject.
     */
    private Object adView;

    public AdMostAdModelWrapper(Object adObject) {
        this.adObject = adObject;
    }

    public AdMostAdModelWrapper(Object adObject, Object adView) {
        this.adObject = adObject;
        this.adView = adView;
    }

    @Override
    public boolean isViewAd() {
        // Any View counts, so a banner passes both this check and isBannerAd.
        return adObject instanceof View;
    }

    @Override
    public boolean isSplashAd() {
        // These three checks give the same answer, so an interstitial object reports itself as
        // splash, interstitial and reward at once.
        return adObject instanceof AdMostInterstitial;
    }

    @Override
    public boolean isInterstitialAd() {
        return adObject instanceof AdMostInterstitial;
    }

    @Override
    public boolean isBannerAd() {
        return adObject instanceof View;
    }

    @Override
    public boolean isRewardVideoAd() {
        return adObject instanceof AdMostInterstitial;
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    /**
     * Prefers the separate AdMostView when one was given, then the interstitial. Returns 0 when
     * neither type matches or the SDK call throws. The value is the raw eCPM, not divided by 1000.
     */
    @Override
    public double getEcpm() {
        try {
            if(adView instanceof AdMostView){
                return ((AdMostView) adView).getLoadedAdECPM();
            }
            if(adObject instanceof AdMostInterstitial){
                return ((AdMostInterstitial) adObject).getLoadedAdECPM();
            }
        }catch (Throwable t){
            return 0;
        }
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getAdFrom() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public String getMainImageUrl() {
        return "";
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public int getSourceType(boolean isViewAd) {
        return 0;
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public Pair<Integer, Integer> getImageSize() {
        return null;
    }

    @Override
    public int getAdWidth() {
        return 0;
    }

    @Override
    public int getAdHeight() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getAdvertiser() {
        return "";
    }

    @Override
    public String getAdSource() {
        return "";
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public Object getAdObject() {
        // Returns the object passed to the constructor, so callers can cast it back to the AdMost
        // type.
        return adObject;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
