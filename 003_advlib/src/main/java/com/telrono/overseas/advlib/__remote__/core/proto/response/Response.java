package com.telrono.overseas.advlib.__remote__.core.proto.response;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad server's answer to one request: {"code":0,"message":"","search_id":"..",
 * "adslot_id":"..","cooldown_time":0,"ads":[AdsObject, ...]}. parseResponse maps it, sets the
 * slot id and calls initArgs, which hands the answer-wide values down to each ad; popDataModels
 * then gives the ads out once.
 */
public class Response extends JSONBeanFrm {
    public int code;
    public String message = "";
    public String search_id = "";
    public String adslot_id = "";
    /**
     * Seconds the slot should rest before it is asked again; 0 for none.
     */
    public int cooldown_time;
    public List<AdsObject> ads;

    public Response() {
        ads = Collections.emptyList();
    }

    public void setAdslotId(String adslotId) {
        this.adslot_id = adslotId;
    }

    public String getAdslotId() {
        return adslot_id;
    }

    /**
     * Drops null entries, fills each ad's search id and slot id from the answer where the ad has
     * none, and finishes each ad (AdsObject.initArgs). The ads of one answer know each other
     * (AdsObject.getAds).
     */
    public void initArgs() {
        if (ads == null) {
            ads = Collections.emptyList();
            return;
        }
        List<AdsObject> list = new ArrayList<AdsObject>(ads.size());
        for (AdsObject ad : ads) {
            if (ad == null) {
                continue;
            }
            if (TextUtils.isEmpty(ad.search_id) && !TextUtils.isEmpty(search_id)) {
                ad.search_id = search_id;
            }
            if (!TextUtils.isEmpty(adslot_id)) {
                ad.adslot_id = adslot_id;
            }
            ad.initArgs();
            list.add(ad);
        }
        for (AdsObject ad : list) {
            ad.setAds(list);
        }
        ads = list;
    }

    /**
     * The ads of this answer; the answer keeps none afterwards.
     */
    public List<AdsObject> popDataModels() {
        List<AdsObject> out = ads == null ? new ArrayList<AdsObject>() : new ArrayList<AdsObject>(ads);
        ads = Collections.emptyList();
        return out;
    }
}
