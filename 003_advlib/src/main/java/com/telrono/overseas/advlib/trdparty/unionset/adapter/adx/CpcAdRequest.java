/*
 * Fetches ADX ads for every ad format by routing each format-specific request onto requestExecutor
 * and into one shared path. requestAds checks the cache pool, tags the request's extra bundle with
 * the session search id and slot id, and fixes the ad count. It then builds an HttpRequest through
 * AdRequestFactory with a CpcRequestCallback.ResultListener and runs it in performRequest.
 * performRequest either decodes response content carried in the bid context or runs the network
 * request, then passes a status code and body to the request's callback. The listener turns that
 * into notifyAdLoaded or notifyError. Ad results may be one AdsObject or a list of them, and the
 * reporting and native-ad methods accept both.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.business.cachepool.AdCachePool;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.request.Request;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.Bottoming;
import com.telrono.overseas.advlib.__remote__.core.proto.response.ErrResponse;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.response.ServerBidCtx;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache.VideoCacheManager;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.HttpRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.NetAPIException;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.common.BaseUnionAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspReporter;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.io.IOException;
import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CpcAdRequest extends BaseUnionAdRequest {
    private static final String TAG = "CpcAdRequest";
    /**
     * Template request built on first use from the application context; every instance stores its
     * own cloneBean() result at field initialization, so construction calls getSharedRequest.
     */
    private static Request sharedRequest;
    /**
     * Zero until computeAdCount sets it; once positive it stays fixed for later requests on this
     * instance.
     */
    private              int     adCount;
    private Request request = getSharedRequest().cloneBean();


    public CpcAdRequest(AdRequestObserver adRequestObserver, long timeout) {
        super(adRequestObserver, timeout);
    }

    /**
     * Gives the first element of a non-empty list, the object itself when it is an AdsObject, and
     * null for an empty list, null or any other type.
     */
    public static AdsObject toAdsObject(Object event) {
        AdsObject entity = null;
        if (event instanceof List) {
            List models = (List) event;
            if (!models.isEmpty()) {
                entity = (AdsObject) models.get(0);
            }
        } else if (event instanceof AdsObject) {
            entity = (AdsObject) event;
        }
        return entity;
    }

    public static Request getSharedRequest() {
        if (sharedRequest == null) {
            sharedRequest = new Request(AndroidUtils.getAppContext());
        }
        return sharedRequest;
    }

    private void requestAds(final AdRequestParam adRequestParam) {
        // An exhausted pool for this slot and type ends the request here with error 200002, after
        // a cache-request report and without any network call.
        if (AdCachePool.getInstance().isExhausted(adRequestParam.getAdslotID(), adRequestParam.getAdType())) {
            DspReporter.reportCacheRequest(adRequestParam.getAdslotID(), requestSession.getSearchId(),
                    requestSession.getRequestParam().getAdType());
            notifyError(JsonBeanUtils.toJsonString(new ErrResponse(200002, "No more ADs from pool")));
            return;
        }
        try {
            // The video cache is started only when the session has a request param, the slot id is
            // non-empty and experiment "127001" is on for that slot; a failure is only logged and
            // the ad request goes on.
            if (requestSession.getRequestParam() != null && (ValueUtils.isStringNotEmpty(adRequestParam.getAdslotID()) && ExperimentManager.getInstance().isExperimentEnabled(
                    adRequestParam.getAdslotID(), "127001"))) {
                VideoCacheManager.getInstance().init(AndroidUtils.getAppContext());
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "代理开启异常");
        }
        // The caller's bundle is reused when present, so the two origin keys are written into it.
        // CpcRequestCallback later copies its String, Integer, Boolean and Long entries into each
        // accepted ad's stash.
        Bundle xext = adRequestParam.getExtraBundle() == null ? new Bundle() : adRequestParam.getExtraBundle();
        xext.putString("origin_search_id", requestSession.getSearchId());
        xext.putString("origin_slotid", adRequestParam.getAdslotID());
        adRequestParam.setExtraBundle(xext);
        // Must run before AdRequestFactory.create, which receives adCount.
        computeAdCount(adRequestParam);

        HttpRequest httpRequest = AdRequestFactory.create(slotConfig, requestSession, request, adCount, new CpcRequestCallback
                .ResultListener() {
            @Override
            public void onResponse(Object response) {
                LogUtils.error(TAG, "onAdLoad-AdType:" + adRequestParam.getAdType());
                notifyAdLoaded(response);
            }

            @Override
            public void onError(String error) {
                // On failure the error is recorded in the session, sent to the observer, and the
                // cache pool is told the request failed, in that order.
                requestSession.recordError(error);
                LogUtils.error(TAG, "onAdError-AdType:" + adRequestParam.getAdType() + " ,errorMsg:" + error);
                notifyError(error);
                AdCachePool.getInstance().onRequestFailed(adRequestParam.getAdslotID(), adRequestParam.getAdType());
            }
        });
        // An IOException rethrown by performRequest ends here with only a stack trace; the
        // callback has already received its result.
        try {
            performRequest(httpRequest);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request's own count wins, otherwise the slot config's count with a floor of one.
     * Examples: param 3 gives 3; param 0 and config 0 gives max(0,1)=1; param 0 and config 5 gives
     * 5. An earlier positive value is kept, so a later request with a different count does not
     * change it.
     */
    private void computeAdCount(AdRequestParam adRequestParam) {
        if (adCount > 0) {
            return;
        }
        int adc = adRequestParam.getAdCount() > 0 ? adRequestParam.getAdCount() : Math.max(slotConfig.getAdCount(), 1);
        if (adc <= 0) {
            adc = 1;
        }
        adCount = adc;
    }

    private void performRequest(HttpRequest httpRequest) throws IOException {

        try {
            // A true return stops the request with no onResult call at all; the finally block
            // still clears the callback.
            if (httpRequest.callback.onPreRequest(httpRequest)) {
                return;
            }

            ServerBidCtx serverBidCtx = null;
            String decodeContent = null;
            try {
                // Any failure while parsing the bid context is swallowed, leaving decodeContent
                // null so the network path is taken.
                serverBidCtx = JsonBeanUtils.fromJson(bidInfo.getCtx(), ServerBidCtx.class);
                // Embedded content is used only when the context has no tuid or its tuid equals
                // AdStateHolder.osVersion.
                if (serverBidCtx != null && (TextUtils.isEmpty(serverBidCtx.tuid)
                        || serverBidCtx.tuid.equals(AdStateHolder.osVersion))) {
                    decodeContent = serverBidCtx.content;
                }
            } catch (Throwable unused) {
            }

            String responseContent;
            // Content carried in the bid context is used instead of a network request
            if (!TextUtils.isEmpty(decodeContent)) {
                responseContent = app.secure.SecureCodec.decode(AndroidUtils.getAppContext(), decodeContent.getBytes());
            } else {
                responseContent = AsyncNetReporter.executeRequest(httpRequest);
            }

            // A non-empty body is passed on with code 1; an empty or null body becomes code 0 with
            // a null response.
            if (!TextUtils.isEmpty(responseContent)) {
                httpRequest.callback.onResult(httpRequest, 1, responseContent);
            } else {
                httpRequest.callback.onResult(httpRequest, 0, null);
            }
        } catch (NotActiveException e) {
            httpRequest.callback.onResult(httpRequest, 0, e.getMessage());
        } catch (IOException e2) {
            String errMsg = e2.getMessage();
            String message = String.valueOf(errMsg);
            // Every IOException becomes a result. Any IOException whose message is not exactly
            // "Illegal path" then also propagates to requestAds.
            if ("Illegal path".equals(message)) {
                // 非法的path
                httpRequest.callback.onResult(httpRequest, 0, errMsg);
                return;
            }
            httpRequest.callback.onResult(httpRequest, 0, errMsg);
            throw e2;
        } catch (NetAPIException e3) {
            httpRequest.callback.onResult(httpRequest, 0, e3.getMessage());
        } catch (Exception e4) {
            httpRequest.callback.onResult(httpRequest, 0, e4.getMessage());
            BugReporter.report(AsyncNetReporter.class, "exp_NetUtils_CallbackRequest", e4.getMessage(), e4);
        } finally {
            // Cleared on every exit path, so this request's callback cannot be invoked again after
            // performRequest.
            httpRequest.callback = null;
        }

    }

    @Override
    public void applySlotConfig(SlotIDItemConfigEntity slotIDItemConfigEntity) {
        super.applySlotConfig(slotIDItemConfigEntity);
    }

    @Override
    public void requestBannerAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    protected void requestAd(final AdRequestParam adRequestParam) {
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requestAds(adRequestParam);
            }

        });
    }

    @Override
    protected void requestInterstitialAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    public void requestNativeAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    protected void requestRewardVideoAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    protected void requestFullScreenVideoAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    protected String getUnionIdentify() {
        return "ADX";
    }

    @Override
    protected String getAdapterVersion() {
        return "1.050";
    }

    @Override
    protected NativeAdObject createNativeAd(Object ad) {
        if (ad instanceof AdsObject) {
            return new AdxNativeAd(((AdsObject) ad));
        }
        ArrayList<AdsObject> list = (ArrayList<AdsObject>) ad;
        return new AdxNativeAd(list.get(0));
    }

    @Override
    protected void requestSplashAd(AdRequestParam adRequestParam) {
        requestAd(adRequestParam);
    }

    @Override
    protected void appendAdReportInfo(Object adsObject, DspReporter.ReportBuilder builder) {
        super.appendAdReportInfo(adsObject, builder);
        AdsObject ads = toAdsObject(adsObject);
        if (ads != null) {
            NativeMaterial nativeMaterial = ads.native_material;
            CollectionBuilders.MapBuilder<String, Object> ext = new CollectionBuilders.MapBuilder<String, Object>()
                    .append("opt_media_appsid", ads.mediaAppsid == null ? "" : ads.mediaAppsid)
                    .append("opt_adx_sid", ads.getSearchID())
                    .append("opt_adslot_type", ads.adslotType);
            if (nativeMaterial != null) {
                ext.append("opt_mediation_winner_adsrc", nativeMaterial.ad_src)
                        .append("opt_mediation_winner_slotid", nativeMaterial.dspslotid);
            }
            builder.setExtraMap(ext.getMap());
        }


    }

    @Override
    protected int getAdSource(Object t) {
        AdsObject object = toAdsObject(t);
        if (object != null) {
            Bottoming bottoming = object.bottoming;
            if (bottoming != null && object.material_type == 2) {
                return bottoming.ad_src;
            }
            NativeMaterial nativeMaterial = object.native_material;
            if (nativeMaterial != null) {
                return nativeMaterial.ad_src;
            }

        }
        return 0;
    }

    @Override
    protected void appendRequestReportInfo(DspReporter.ReportBuilder reportBuilder) {
        super.appendRequestReportInfo(reportBuilder);
        // The background flag is sent as the string "1" or "0".
        Map<String, Object> ext = new CollectionBuilders.MapBuilder<String, Object>().append("is_background", AndroidUtils.isInBackground() ? "1" : "0").getMap();
        reportBuilder.setExtraMap(ext);
    }
}
