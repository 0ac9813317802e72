/*
 * Pulls mediation results out of a loaded Google ad for reporting. getResponseInfo2 finds the
 * ResponseInfo by the ad's concrete type. putWinnerInfo reads the loaded adapter from that
 * ResponseInfo and writes into a caller-supplied map. It records the winning ad source name and,
 * when the adapter's credentials hold a recognized key, the winning slot id.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

public class AdmobResponseHelper {


    protected static ResponseInfo getResponseInfo2(Object ad) {
        // Returns null both for a null ad and for any type not listed below, and putWinnerInfo
        // then writes nothing.
        if (ad == null) {
            return null;
        }
        ResponseInfo responseInfo = null;


        if (ad instanceof AppOpenAd) {
            AppOpenAd appOpenAd = (AppOpenAd) ad;
            responseInfo = appOpenAd.getResponseInfo();

        } else if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            responseInfo = interstitialAd.getResponseInfo();

        } else if (ad instanceof RewardedAd) {
            RewardedAd rewardedAd = (RewardedAd) ad;
            responseInfo = rewardedAd.getResponseInfo();

        } else if (ad instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad;
            responseInfo = nativeAd.getResponseInfo();

        } else if (ad instanceof AdView) {
            AdView bannerView = (AdView) ad;
            responseInfo = bannerView.getResponseInfo();

        }

        return responseInfo;

    }


    protected static void  putWinnerInfo(Object ad, Map<String,Object> map,String slotid) {
        ResponseInfo responseInfo = getResponseInfo2(ad);
        // Both checks are needed because a response can exist without a loaded adapter. In that
        // case no key is written at all.
        if (responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null) {
            AdapterResponseInfo loadedInfo = responseInfo.getLoadedAdapterResponseInfo();
            map.put("opt_mediation_winner_adsrc", loadedInfo.getAdSourceName());

            //获取对应胜负的信息
            Bundle bundle = loadedInfo.getCredentials();
            if (bundle != null) {
                    // Keys are tried in a fixed order and only the first one present is used. For
                    // example, credentials holding both placementid and ad_unit_id report
                    // placementid. If no key matches, only the winner source name is recorded.
                    if (bundle.containsKey("placementid")){
                        map.put("opt_mediation_winner_slotid",bundle.getString("placementid"));
                    }else if(bundle.containsKey("ad_unit_id")){
                        map.put("opt_mediation_winner_slotid",bundle.getString("ad_unit_id"));

                    }else if(bundle.containsKey("placementID")){
                        map.put("opt_mediation_winner_slotid",bundle.getString("placementID"));
                    }else if (bundle.containsKey("pubid")){
                        String SlotID = bundle.getString("pubid");
                        // A pubid containing /cak is cut at /cak unless it contains the caller's
                        // slotid, in which case that slotid is recorded. For example, pubid
                        // abc/cak9 with slotid xyz records abc. An empty pubid, or one without
                        // /cak, records the caller's slotid, which may be null.
                        if(!TextUtils.isEmpty(SlotID) && SlotID.contains("/cak")){
                            if (slotid != null && SlotID.contains(slotid) ){
                                map.put("opt_mediation_winner_slotid",slotid);
                            }else{
                                int index = SlotID.indexOf("/cak");
                                if (index != -1) {
                                    SlotID = SlotID.substring(0, index);
                                }
                                map.put("opt_mediation_winner_slotid", SlotID);
                            }

                        }else{
                            map.put("opt_mediation_winner_slotid", slotid);
                        }

                    }


            }

        }
    }


}
