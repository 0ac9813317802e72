package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import android.util.Pair;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The ad model of a loaded TopOn ad (native ad, banner view, interstitial, reward video or
 * splash). TopOn renders and opens its ads itself, so the model answers from the ad's kind and
 * from its ad info (winning network, revenue); the texts and images of the creative stay inside
 * the TopOn views and are empty here.
 */
public class TopOnAdWrapper implements NativeAdObject {
    private final Object ad;

    public TopOnAdWrapper(Object ad) {
        this.ad = ad;
    }

    /**
     * Read on each call: TopOn fills the ad info once the ad is loaded.
     */
    private ATAdInfo getAdInfo() {
        return TopOnAdHelper.getAdInfo2(ad);
    }

    @Override
    public boolean isExpired() {
        return ad == null || !TopOnAdHelper.isAdReady2(ad);
    }

    @Override
    public boolean isSkippable() {
        return ad instanceof ATSplashAd;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return ad != null;
    }

    /**
     * The eCPM of the ad: TopOn gives the revenue of one impression, so it is times 1000; 0 when
     * TopOn names no revenue.
     */
    @Override
    public double getPrice() {
        ATAdInfo adInfo = getAdInfo();
        Double revenue = adInfo != null ? adInfo.getPublisherRevenue() : null;
        return revenue != null && revenue > 0 ? revenue * 1000 : 0;
    }

    @Override
    public int getMaterialType() {
        return isVideoAd() ? TYPE_VIDEO : TYPE_IMAGE;
    }

    @Override
    public int getInteractionType() {
        return ACTION_NONE;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public String getMainImageUrl() {
        return "";
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getChannel() {
        return "topon";
    }

    @Override
    public int getMaterialTypeForLayout(boolean isIdeaChannel) {
        return getMaterialType();
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    /**
     * The laid-out size of a banner view; (0, 0) for the other kinds and before layout.
     */
    @Override
    public Pair<Integer, Integer> getSize() {
        if (ad instanceof ATBannerView) {
            ATBannerView bannerView = (ATBannerView) ad;
            return new Pair<Integer, Integer>(bannerView.getWidth(), bannerView.getHeight());
        }
        return new Pair<Integer, Integer>(0, 0);
    }

    /**
     * The network that won inside TopOn, or "topon" before TopOn names it.
     */
    @Override
    public String getAdFrom() {
        ATAdInfo adInfo = getAdInfo();
        String network = adInfo != null ? adInfo.getNetworkName() : null;
        return ValueUtils.isStringNotEmpty(network) ? network : "topon";
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Map getExtras() {
        ATAdInfo adInfo = getAdInfo();
        Map<String, Object> extInfo = adInfo != null ? adInfo.getExtInfoMap() : null;
        return extInfo != null ? extInfo : Collections.emptyMap();
    }

    @Override
    public Object getExtra() {
        return ad;
    }

    /**
     * Reward videos are videos; whether another kind shows a video only TopOn knows.
     */
    @Override
    public boolean isVideoAd() {
        return ad instanceof ATRewardVideoAd;
    }
}
