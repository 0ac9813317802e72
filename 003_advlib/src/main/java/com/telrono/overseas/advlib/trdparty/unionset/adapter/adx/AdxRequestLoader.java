package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.os.Bundle;

import com.telrono.overseas.advlib.__remote__.core.proto.request.Adslot;
import com.telrono.overseas.advlib.__remote__.core.proto.request.Request;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;

import java.util.UUID;

/**
 * Builds the parts of an ad-server request that come from the caller's request: the search id of
 * a request round and the ad slot (id, type, count, size, origin of a follow-up request).
 */
public class AdxRequestLoader {

    private AdxRequestLoader() {
    }

    /**
     * A new id for one request round; the ad server echoes it in its answer and the reports carry
     * it.
     */
    public static String createSearchId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The JSON body of a request for the caller's slot, on the given request copy (which gets
     * the slot and a new search id).
     */
    public static String buildRequestParams(AdRequestParam param, Request request) {
        if (param == null || request == null) {
            return "";
        }
        request.search_id = createSearchId();
        request.adslot = buildAdslot(param.getAdslotID(), param, param.getAdCount());
        String json = JsonBeanUtils.toJson(request);
        return json == null ? "" : json;
    }

    /**
     * The ad slot part: the slot id asked for, the ad type of the request, at least one ad, the
     * banner size (else the expected picture size) when the caller gave one, and the origin
     * search id and slot id put in the extras by the adapter.
     */
    static Adslot buildAdslot(String slotId, AdRequestParam param, int adCount) {
        Adslot adslot = new Adslot();
        adslot.id = slotId == null ? "" : slotId;
        adslot.type = param.getAdType();
        adslot.ad_num = Math.max(adCount, 1);
        if (param.getBannerWidth() > 0 && param.getBannerHeight() > 0) {
            adslot.width = param.getBannerWidth();
            adslot.height = param.getBannerHeight();
        } else if (param.getExpectedPicWidth() > 0 && param.getExpectedPicHeight() > 0) {
            adslot.width = param.getExpectedPicWidth();
            adslot.height = param.getExpectedPicHeight();
        }
        Bundle extras = param.getExtraBundle();
        if (extras != null) {
            adslot.origin_search_id = extras.getString("origin_search_id", "");
            adslot.origin_slotid = extras.getString("origin_slotid", "");
        }
        return adslot;
    }
}
