package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.core.SdkInitializer;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.request.Adslot;
import com.telrono.overseas.advlib.__remote__.core.proto.request.Request;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.HttpRequest;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.HashMap;
import java.util.Map;

import app.prefs.SpStore;

/**
 * Makes the HTTP request of one ADX item: a POST of the request bean as JSON to the ad endpoint
 * in use ({@link SdkInitializer#apiUrl}), answered through a {@link CpcRequestCallback}.
 */
public class AdRequestFactory {
    /** Key of the request bean carried in {@link HttpRequest#params}. */
    static final String PARAM_REQUEST = "adx_request";

    private AdRequestFactory() {
    }

    /**
     * @param slotConfig the ADX item: its slot id is the one asked of the ad server
     * @param session    the request round (search id, the caller's request)
     * @param request    this request's own copy of the request template
     * @param adCount    how many ads to ask for
     */
    public static HttpRequest create(SlotIDItemConfigEntity slotConfig, AdRequestObserver session, Request request,
                                     int adCount, CpcRequestCallback.ResultListener listener) {
        AdRequestParam param = session.getRequestParam();
        request.search_id = session.getSearchId() == null ? "" : session.getSearchId();
        request.adslot = AdxRequestLoader.buildAdslot(slotConfig.getSlotid(), param, adCount);
        if (request.adslot.type <= 0 && slotConfig.getAdType() > 0) {
            request.adslot.type = slotConfig.getAdType();
        }

        HttpRequest httpRequest = new HttpRequest(SdkInitializer.apiUrl);
        httpRequest.method = "POST";
        httpRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        httpRequest.params.put(PARAM_REQUEST, request);
        httpRequest.putParam("adslot_id", request.adslot.id);
        httpRequest.putParam("search_id", request.search_id);
        httpRequest.body = JsonBeanUtils.toJson(request);
        httpRequest.callback = new CpcRequestCallback(param, slotConfig, listener);
        return httpRequest;
    }

    /**
     * Runs just before the request goes out: counts it (in total and for the slot, since start of
     * day and per day) and writes the counts before this request into the body.
     */
    public static void prepareRequest(HttpRequest httpRequest, String slotId) {
        Object bean = httpRequest.getParam(PARAM_REQUEST);
        if (!(bean instanceof Request)) {
            return;
        }
        Request request = (Request) bean;
        Adslot adslot = request.adslot;
        String key = slotId == null ? "" : slotId;
        synchronized (AdRequestFactory.class) {
            Integer slotCount = AdStateHolder.adSlotRequestCounts.get(key);
            adslot.total_req = AdStateHolder.totalRequestCount;
            adslot.adslot_req = slotCount == null ? 0 : slotCount;
            AdStateHolder.totalRequestCount++;
            AdStateHolder.adSlotRequestCounts.put(key, adslot.adslot_req + 1);

            Pair<Integer, Integer> byDay = AdStateHolder.recordRequest(key);
            adslot.total_req_by_day = byDay.first == null ? 0 : byDay.first;
            adslot.adslot_req_by_day = byDay.second == null ? 0 : byDay.second;

            SpStore.putInt(SpStore.REQ_TOTAL_COUNT, AdStateHolder.totalRequestCount);
            SpStore.putObject(SpStore.REQ_ADSLOT_COUNT, new HashMap<String, Integer>(AdStateHolder.adSlotRequestCounts));
            SpStore.putInt(SpStore.REQ_TOTAL_COUNT_BY_DAY, AdStateHolder.requestCounterByDay.get());
            SpStore.putObject(SpStore.REQ_ADSLOT_COUNT_BY_DAY, new HashMap<String, Integer>(AdStateHolder.adSlotCounterByDay));
        }
        httpRequest.body = JsonBeanUtils.toJson(request);
    }
}
