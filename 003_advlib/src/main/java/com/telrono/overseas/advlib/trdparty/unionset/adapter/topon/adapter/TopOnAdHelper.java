/*
 * Static helpers that pull auction details out of whichever TopOn ad object a caller holds.
 * getAdInfo2 resolves a reward video, splash, banner, interstitial or native ad, or a bare
 * ATAdInfo, to its ATAdInfo. The two put methods use that info to write the winning network,
 * placement id, country and shown revenue into a map the caller supplies. isAdReady2 reports
 * readiness for the same kinds of ad.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;

import java.util.Map;

public class TopOnAdHelper {
    public TopOnAdHelper() {
    }

    /**
     * Native ads use isValid in place of a readiness call, and a null argument matches no type
     * test and so also reports ready.
     */
    public static boolean isAdReady2(Object ad) {
        // Ad types without a readiness check are treated as ready
        boolean ready = true;
        if (ad instanceof ATRewardVideoAd) {
            ready = ((ATRewardVideoAd) ad).isAdReady();
        } else if (ad instanceof ATSplashAd) {
            ready = ((ATSplashAd) ad).isAdReady();
        } else if (ad instanceof ATInterstitial) {
            ready = ((ATInterstitial) ad).isAdReady();
        } else if (ad instanceof NativeAd) {
            ready = ((NativeAd) ad).isValid();
        }

        return ready;
    }

    /**
     * Returns null for null input, for unrecognised types, and when checkAdStatus gives null; for
     * the status-based types it returns the info of the top ad in that status.
     */
    protected static ATAdInfo getAdInfo2(Object ad) {
        if (ad == null) {
            return null;
        } else if (ad instanceof ATAdInfo) {
            return (ATAdInfo) ad;
        } else if (ad instanceof NativeAd) {
            return ((NativeAd) ad).getAdInfo();
        } else {
            if (ad instanceof ATRewardVideoAd) {
                ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) ad;
                return rewardVideoAd.checkAdStatus() != null ? rewardVideoAd.checkAdStatus().getATTopAdInfo() : null;
            }

            if (ad instanceof ATSplashAd) {
                ATSplashAd splashAd = (ATSplashAd) ad;
                return splashAd.checkAdStatus() != null ? splashAd.checkAdStatus().getATTopAdInfo() : null;
            }

            if (ad instanceof ATBannerView) {
                ATBannerView bannerView = (ATBannerView) ad;
                return bannerView.checkAdStatus() != null ? bannerView.checkAdStatus().getATTopAdInfo() : null;
            }

            if (ad instanceof ATInterstitial) {
                ATInterstitial interstitial = (ATInterstitial) ad;
                return interstitial.checkAdStatus() != null ? interstitial.checkAdStatus().getATTopAdInfo() : null;
            }

            return null;
        }
    }

    /**
     * Does nothing when no ad info is found or the map is null; otherwise it writes three keys,
     * replacing any earlier values under them.
     */
    protected static void putWinnerInfo(Object ad, Map<String, Object> data) {
        ATAdInfo adInfo;
        if ((adInfo = getAdInfo2(ad)) != null && data != null) {
            String networkName = adInfo.getNetworkName();
            String networkPlacementId = adInfo.getNetworkPlacementId();
            Map extInfoMap;
            // For MAX mediation, take the actual winning network from the extra info
            if (ValueUtils.isStringNotEmpty(networkName) && "max".equalsIgnoreCase(networkName) && ValueUtils.isMapNotEmpty(extInfoMap = adInfo.getExtInfoMap())) {
                // Only a String entry replaces the name; otherwise the name stays "max".
                if (extInfoMap.get("network_name") instanceof String) {
                    networkName = (String) extInfoMap.get("network_name");
                }

                // For example, network_name "AppLovin" with ad_unit_id "u1" gives adsrc "AppLovin"
                // and slotid "u1". With network_name "Meta", the slot id comes from
                // network_placement_id instead, and it keeps the MAX placement id if that entry is
                // not a String.
                if (ValueUtils.isStringNotEmpty(networkName) && networkName.toLowerCase().contains("applovin") && extInfoMap.get("ad_unit_id") instanceof String) {
                    networkPlacementId = (String) extInfoMap.get("ad_unit_id");
                } else if (extInfoMap.get("network_placement_id") instanceof String) {
                    networkPlacementId = (String) extInfoMap.get("network_placement_id");
                }
            }

            LogUtils.info("ToponDataHelper", "opt_mediation_winner_adsrc : " + networkName);
            LogUtils.info("ToponDataHelper", "opt_mediation_winner_slotid : " + networkPlacementId);
            data.put("opt_mediation_winner_adsrc", networkName);
            data.put("opt_mediation_winner_slotid", networkPlacementId);
            data.put("opt_mediation_country_code", adInfo.getCountry());
        }
    }

    protected static void putRevenueInfo(Object ad, Map<String, Object> data) {
        ATAdInfo adInfo;
        if ((adInfo = getAdInfo2(ad)) != null && data != null) {
            Double publisherRevenue;
            // Null, zero or negative revenue is stored as 0.0, so the key is present whenever ad
            // info exists.
            data.put("opt_mediation_winner_show_revenue", (publisherRevenue = adInfo.getPublisherRevenue()) != null && publisherRevenue > 0.0D ? publisherRevenue : 0.0D);
        }
    }
}
